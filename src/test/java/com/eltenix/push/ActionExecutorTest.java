/*
 * Checks ActionExecutor against the Robolectric application. A URL push with no button starts an
 * ACTION_VIEW intent, with the scheme added. A URL push that comes with a share button starts a
 * plain-text ACTION_SEND that carries the button's text. Each started intent is taken from the
 * application shadow's queue, in the order the actions ran.
 */
package com.eltenix.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eltenix.push.data.PushMessage;
import com.eltenix.push.logic.notification.ActionButton;
import com.eltenix.push.logic.notification.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionExecutorTest {

    // A push's URL action opens the page (http:// added when missing); a button's share
    // action, which wins over the message's own, shares its text.
    @Test
    public void urlAndShareActionsStartTheirIntents() {
        Application app = RuntimeEnvironment.getApplication();
        ActionExecutor executor = new ActionExecutor(app);

        executor.executeAction(new PushMessage(ActionType.URL, "example.com/news"), null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());

        // The message still holds a URL action, yet the next started intent is the share, so the
        // button's action is the one executed.
        executor.executeAction(new PushMessage(ActionType.URL, "https://example.com"),
                new ActionButton(ActionType.SHARE, "Come and play"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Come and play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());
    }
}
