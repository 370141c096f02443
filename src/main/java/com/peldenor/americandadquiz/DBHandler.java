package com.peldenor.americandadquiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// Allows interaction with database
public class DBHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "QuestionInfo";
    private static final String TABLE_QUESTIONS = "QuestionAndAnswer";

    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY = "Category";
    private static final String KEY_QUESTION = "Question";
    private static final String KEY_ANSWER = "Answer";
    private static final String KEY_ANSWERED = "Answered";

    // Constructor
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // On create will create db with tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order id, Category, Question, Answer, Answered must stay as it is; the readers
        // below take columns by index 0 to 4.
        String CREATE_QUESTIONS_TABLE = "CREATE TABLE " + TABLE_QUESTIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY + " TEXT,"
                + KEY_QUESTION + " TEXT,"
                + KEY_ANSWER + " TEXT,"
                + KEY_ANSWERED + " INTEGER"
                + ")";
        db.execSQL(CREATE_QUESTIONS_TABLE);
    }

    // Upgrade db
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop previous table
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);

        // Recreate table
        onCreate(db);
    }

    // Drop the table
    public void dropTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Drop previous table
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);

        // Recreate table
        onCreate(db);
    }

    // Add Questions to the database
    public void addQuestionInfo(ArrayList<Question> allQuestions) {
        // Set up for database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;

        // Loop through all questions and add to database
        for (Question q : allQuestions) {
            values = new ContentValues();
            values.put(KEY_ID, q.getId());
            values.put(KEY_CATEGORY, q.getCategory());
            values.put(KEY_QUESTION, q.getQuestion());
            values.put(KEY_ANSWER, q.getAnswer());
            values.put(KEY_ANSWERED, q.getAnswered());

            // Inserting Row
            db.insert(TABLE_QUESTIONS, null, values);
        }
        // Close connections
        db.close();
    }

    // Get a random unanswered question
    public Question getUnansweredQuestion(String category) {
        // Get access to db
        SQLiteDatabase db = this.getWritableDatabase();

        // Get random unanswered question
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_QUESTIONS + " WHERE " + KEY_ANSWERED + " = 0 AND " + KEY_CATEGORY + " = ? ORDER BY RANDOM() LIMIT 1;", new String[]{category});

        // With no unanswered question, an empty Question from the no-argument constructor is
        // returned instead of null.
        Question q = new Question();

        // If a question was found then add it
        if (cursor.moveToFirst()) {
            q = new Question(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3),Integer.parseInt(cursor.getString(4)));
        }

        // Close connections
        cursor.close();

        // Return the question
        return q;
    }

    // Update a question to answered
    public void updateAnsweredQuestion(Question q) {
        SQLiteDatabase db = this.getWritableDatabase();

        //Update Current Question to ANSWERED
        ContentValues values = new ContentValues();
        values.put(KEY_ANSWERED, 1);
        // Matches on id alone, so the category plays no part; an id with no row updates nothing.
        db.update(TABLE_QUESTIONS, values, KEY_ID + "=" + q.getId(), null);
    }

    // Get all questions
    public List<Question> getAllQuestions() {
        List<Question> allQuestions = new ArrayList<>();

        // Connect to database
        SQLiteDatabase db = this.getWritableDatabase();

        // Query
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_QUESTIONS, null);

        // If there are results then add them
        if (cursor.moveToFirst()) {
            do {
                Question q = new Question();
                // The values are read as strings and parsed, so a NULL id or Answered value would
                // throw.
                q.setId(Integer.parseInt(cursor.getString(0)));
                q.setCategory(cursor.getString(1));
                q.setQuestion(cursor.getString(2));
                q.setAnswer(cursor.getString(3));
                q.setAnswered(Integer.parseInt(cursor.getString(4)));

                allQuestions.add(q);
            } while (cursor.moveToNext());
        }

        // Close connections
        cursor.close();

        // Return the list of all questions
        return allQuestions;
    }

    // Get number of answered questions
    public int answeredQuestions() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Answered is compared with 1 here but with 0 when picking questions; any other value
        // would count as neither.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_QUESTIONS, KEY_ANSWERED + " = 1");
    }

    // Get total number of questions
    public int totalQuestions() {
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_QUESTIONS);
    }

    // Get number of answered questions for specific category
    public int answeredQuestionsFor(String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The category is bound as a parameter
        String[] selectionArgs = {category};
        // Counts can exceed int range only in theory; the long from queryNumEntries is narrowed by
        // a cast.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_QUESTIONS, KEY_ANSWERED + " = 1 AND " + KEY_CATEGORY + " = ?", selectionArgs);
    }

    // Get total number of questions for specific category
    public int totalQuestionsFor(String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = {category};
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_QUESTIONS, KEY_CATEGORY + " = ?", selectionArgs);
    }

}
