/*
 * Runs the coach screen against the test server. One user becomes a coach through the settings
 * screen, and a second user finds, assigns and cancels that coach. A request made with no token
 * must end in the error toast.
 */
package com.brareto.keos.mytarget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.keos.mytarget.AppTest;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.helper.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssignActivityTest extends AppTest {

    /** The list as it is laid out on the screen. */
    private static RecyclerView list(AssignActivity assign, int id) {
        RecyclerView list = assign.findViewById(id);
        // Robolectric draws nothing on its own, so measuring and laying out the list at 480 by 400
        // makes RecyclerView bind its rows as child views that can be counted and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        return list;
    }

    @Test
    public void searchAssignListAndCancelACoach() throws Exception {
        signIn("jo@example.org", "Jo Coach");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((androidx.preference.PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container)).findPreference("isCoach").performClick();
        // The coach flag reaches the server through a network call, so the test waits for it.
        assertTrue(waitFor(() -> server.user("jo@example.org").coach));

        // Signing in again stores Kim's token, so the requests below act for Kim.
        signIn("kim@example.org", "Kim");
        AssignActivity assign = Robolectric.buildActivity(AssignActivity.class).setup().get();
        ((EditText) assign.findViewById(R.id.search_name)).setText("jo");
        assign.findViewById(R.id.search_btn).performClick();
        assertTrue(waitFor(() -> list(assign, R.id.search_list).getChildCount() == 1));
        View found = list(assign, R.id.search_list).getChildAt(0);
        int jo = server.user("jo@example.org").id;
        // Row text in view order: name, coach id, button label.
        assertEquals("Jo Coach|" + jo + "|Assign|", texts(found));

        found.findViewById(R.id.btn_action).performClick();
        assertToast("Coach assigned");
        // The assign answer triggers a reload, and the reloaded list holds Jo with a Cancel
        // button.
        assertTrue(waitFor(() -> list(assign, R.id.coach_list).getChildCount() == 1));
        assertEquals("Jo Coach|" + jo + "|Cancel|", texts(list(assign, R.id.coach_list).getChildAt(0)));
        assertTrue(server.user("kim@example.org").coaches.contains(jo));

        list(assign, R.id.coach_list).getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertToast("Coach cancelled");
        assertTrue(waitFor(() -> list(assign, R.id.coach_list).getChildCount() == 0));
        assertTrue(server.user("kim@example.org").coaches.isEmpty());
    }

    @Test
    public void aRefusedRequestIsReported() throws Exception {
        // Without signing in there is no token, and the server refuses the list of coaches.
        PrefHelper.setSkipped(app, true);
        // onCreate alone requests the user's coaches, which is the refused call.
        Robolectric.buildActivity(AssignActivity.class).setup();
        assertToast("Some error occurred...");
    }
}
