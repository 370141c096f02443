package com.peldenor.americandadquiz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// Drives the app as a phone does: starts activities as the system would and taps their views.
class Phone {

    /**
     * Set by each start and reused by finishLaunch, so finishLaunch needs a start beforehand.
     */
    private static PausedExecutorService executor;

    // Starts the launcher activity, lets its setup task finish and returns the screen it opens
    static MenuScreen start() {
        // AsyncTask work is held in the paused executor until runAll, so the launch's setup task
        // runs only when the test says.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return finishLaunch(Robolectric.buildActivity(LaunchScreen.class).setup().get());
    }

    /**
     * Runs the queued setup task, then the main looper to deliver its results, then opens the
     * screen the launch started.
     */
    static MenuScreen finishLaunch(LaunchScreen launch) {
        executor.runAll();
        idle();
        return follow(launch);
    }

    // Opens the activity that the given one started last, as the system would
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the intent, so one started activity can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // From a first start, opens the categories and the game of the category with the given uiName
    static Game openGame(String uiName) {
        CategoryScreen categories = openCategories(start());
        tap(categoryButton(categories, uiName));
        return follow(categories);
    }

    static CategoryScreen openCategories(MenuScreen menu) {
        tap(menu, R.id.playButton);
        return follow(menu);
    }

    static Button categoryButton(CategoryScreen categories, String uiName) {
        LinearLayout holder = categories.findViewById(R.id.categoryHolder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            Button button = (Button) holder.getChildAt(i);
            // Matching the name plus the newline keeps one name from matching another that begins
            // with it.
            if (button.getText().toString().startsWith(uiName + "\n")) {
                return button;
            }
        }
        throw new AssertionError("no category " + uiName);
    }

    // The answer of the question that the game shows
    static String answerOf(Game game) {
        String shown = ((TextView) game.findViewById(R.id.questionText)).getText().toString();
        // Finds the answer by the shown question text; with duplicate texts the first row wins.
        for (Question question : game.db.getAllQuestions()) {
            if (question.getQuestion().equals(shown)) {
                return question.getAnswer();
            }
        }
        throw new AssertionError("no question " + shown);
    }

    // Taps, for each letter of the word, a shown letter button that carries it
    static void spell(Game game, String word) {
        // Spaces are dropped; a used button is hidden, so a repeated letter takes the next visible
        // button that carries it.
        for (char letter : word.replace(" ", "").toCharArray()) {
            tap(letterButton(game, letter));
        }
    }

    static Button letterButton(Game game, char letter) {
        for (int id : game.getLetterButtonIds()) {
            Button button = game.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(String.valueOf(letter))) {
                return button;
            }
        }
        throw new AssertionError("no letter button " + letter);
    }

    // The answer boxes of the question shown, row by row
    static List<AnswerBox> boxes(Game game) {
        List<AnswerBox> boxes = new ArrayList<>();
        ViewGroup rows = game.findViewById(R.id.answerboxLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Hidden boxes are skipped, so the list holds only the boxes of the current
                // answer.
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    boxes.add((AnswerBox) row.getChildAt(j));
                }
            }
        }
        return boxes;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The looper runs after each click so posted work and opened dialogs are in place before the
     * next check.
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
