package com.peldenor.americandadquiz;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

public class AnswerBox extends AppCompatButton {
    // Whether the answer box has been revealed yet
    private Boolean revealed = false;

    // Constructor
    public AnswerBox(Context c) {
        super(c);
    }

    // Methods to set and get the revealed status
    public void setRevealed(Boolean revealed) {
        this.revealed = revealed;
    }

    public Boolean getRevealed() {
        return revealed;
    }
}
