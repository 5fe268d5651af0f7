/*
 * One of three action-button listeners made for Lost_found; a tap only starts the chat screen with
 * the activity as context and changes no board state.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.view.View;

import com.raltetia.cslggroup.LostAndFound.chat;

/**
 * Contact button: opens the contacts screen of the current lost-and-found.
 */
class ContactFabClick implements View.OnClickListener {
    private final Lost_found activity;

    ContactFabClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, chat.class));
    }
}
