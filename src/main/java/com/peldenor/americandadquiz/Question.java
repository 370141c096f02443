package com.peldenor.americandadquiz;

// One question of the quiz, as stored in the database
public class Question {
    /**
     * Fields default to empty strings, so a Question made with the no-argument constructor returns
     * "" rather than null until a setter runs.
     */
    private int id;
    private String category = "";
    private String question = "";
    private String answer = "";
    /**
     * Stored as an int rather than a boolean; a freshly loaded question holds 0.
     */
    private int answered;

    // Whether the remove extra letters hint has been used on this question
    private boolean removedLetters = false;

    // Constructors
    public Question() {
    }

    /**
     * Values are kept exactly as passed, so a null here replaces the empty-string defaults.
     */
    public Question(int id, String category, String question, String answer, int answered) {
        this.id = id;
        this.category = category;
        this.question = question;
        this.answer = answer;
        this.answered = answered;
    }

    // Getters and setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public boolean hasRemovedLetters() {
        return removedLetters;
    }

    public void setRemovedLetters(boolean removedLetters) {
        this.removedLetters = removedLetters;
    }

    // The answer without its spaces, one character per answer box
    public String getNoSpacesAnswer() {
        // Only plain spaces are removed; "BALD EAGLE" gives "BALDEAGLE", nine boxes.
        return answer.replace(" ", "");
    }
}
