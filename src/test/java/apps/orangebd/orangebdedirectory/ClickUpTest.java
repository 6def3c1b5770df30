/*
 * Drives the ClickUp browsing screen against the ClickUp server that Host runs locally with the
 * sample clickup.json, tapping a row to move one level down until tasks and their subtasks show.
 * Each level arrives asynchronously, so shown polls with waitFor until the screen's list has rows.
 * tap also waits for the list view to be replaced by a new one before reading it. The activity
 * field holds the screen that shown and tap look at, and tasks or the recreate test sets it before
 * either runs. The assignee adapter is also checked on its own with a reused view holder.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.activity.ClickUpActivity;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpCharacterRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClickUpTest extends Host {
    private ClickUpActivity activity;

    /** The list of the fragment on screen, once it shows rows. */
    private RecyclerView shown() throws InterruptedException {
        // A one-slot array lets the lambda hand the found list back, since a lambda may only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = activity.findViewById(R.id.clickUpHomeRV);
            // The list can exist before its adapter is set or filled, so all three conditions are
            // checked.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private RecyclerView tap(String name) throws InterruptedException {
        RecyclerView list = shown();
        // Only the rows laid out on the 1080 by 4000 screen that rows() uses are searched.
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.spaceNameId)).getText().toString().equals(name)) {
                row.performClick();
                // Waiting for a different RecyclerView instance keeps the old level's rows from
                // being returned as the new level's.
                waitFor(() -> activity.findViewById(R.id.clickUpHomeRV) != list);
                return shown();
            }
        }
        // Reached when no laid-out row shows the name.
        throw new AssertionError(name + " not shown");
    }

    private RecyclerView tasks() throws Exception {
        // Walks the sample path Engineering, then Mobile app, then Sprint 12, and checks each
        // level shown before tapping into it.
        activity = open(new Intent(app, ClickUpActivity.class));
        assertEquals(Arrays.asList("Engineering"), texts(shown(), R.id.spaceNameId));
        assertEquals(Arrays.asList("Mobile app", "Website"), texts(tap("Engineering"), R.id.spaceNameId));
        assertEquals(Arrays.asList("Sprint 12", "Backlog"), texts(tap("Mobile app"), R.id.spaceNameId));
        return tap("Sprint 12");
    }

    private static String day(long millis) {
        // The expected text is the calendar day of the millis in the JVM's default locale and time
        // zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }

    @Test
    public void followsSpacesDownToSubtasks() throws Exception {
        tasks();
        // Tapping a task opens its subtasks.
        RecyclerView subtasks = tap("Build the sign-in screen");
        assertEquals(Arrays.asList("Sign-in: one-time code", "Sign-in: password"), texts(subtasks, R.id.spaceNameId));
        // a subtask without a start date still shows its due date
        assertEquals(day(1765929600000L), texts(subtasks, R.id.date2).get(1));
    }

    @Test
    public void recreatingTheScreenKeepsTheListShown() throws Exception {
        ActivityController<ClickUpActivity> controller = Robolectric.buildActivity(ClickUpActivity.class).setup();
        activity = controller.get();
        tap("Engineering");
        // recreate destroys and rebuilds the activity as on a configuration change; afterwards the
        // second level must still show, not the first.
        activity = controller.recreate().get();
        assertEquals(Arrays.asList("Mobile app", "Website"), texts(shown(), R.id.spaceNameId));
    }

    @Test
    public void aRecycledAssigneeRowShowsThePictureInPlaceOfInitials() {
        DataModelAssignList ana = new DataModelAssignList();
        // The picture URL sits under the local server's root, outside the api/v2/ path, while "KH"
        // is no URL and is shown as initials.
        ana.setAssnPropic(clickUp.baseUrl().replace("api/v2/", "") + "attachments/ana.png");
        DataModelAssignList karim = new DataModelAssignList();
        karim.setAssnPropic("KH");
        RecyclerView.Adapter adapter = new ClickUpCharacterRecyclerView(app, Arrays.asList(ana, karim));
        // The FrameLayout only serves as a parent to inflate into, with view type 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        // Binding the initials row first and then the picture row into the same holder checks that
        // a bind resets the visibility the earlier bind left.
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.userProfileImageId).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.initialTV).getVisibility());
    }

    @Test
    public void tasksLeaveOutArchivedAndShowOrderStatusPeopleAndTags() throws Exception {
        RecyclerView list = tasks();
        // the API gives "to do", "in progress", "done", "review"; the code's two sorts order them
        assertEquals(Arrays.asList("Fix the crash in chat", "Build the sign-in screen", "Write the release notes", "Review the new design"),
                texts(list, R.id.spaceNameId));
        List<View> rows = rows(list);
        // a task without a start date still shows its due date
        assertEquals(day(1766534400000L), ((TextView) rows.get(2).findViewById(R.id.date2)).getText().toString());

        // One expected tint per row, in the order above; with SRC_IN the status icon takes that
        // colour.
        int[] colours = {R.color.colorAccent, R.color.red, R.color.pink, R.color.colorPrimary};
        for (int i = 0; i < 4; i++) {
            ImageView status = rows.get(i).findViewById(R.id.desig_iconId);
            assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(app, colours[i]), PorterDuff.Mode.SRC_IN), status.getColorFilter());
        }

        // Ana has a picture; Karim has none and shows his initials
        List<View> people = rows(rows.get(1).findViewById(R.id.my_recycler_view));
        // Row 1 is "Build the sign-in screen", whose nested list holds its assignees.
        assertEquals(View.VISIBLE, people.get(0).findViewById(R.id.userProfileImageId).getVisibility());
        assertEquals(View.GONE, people.get(0).findViewById(R.id.initialTV).getVisibility());
        assertEquals(View.GONE, people.get(1).findViewById(R.id.userProfileImageId).getVisibility());
        assertEquals("KH", ((TextView) people.get(1).findViewById(R.id.initialTVID)).getText().toString());

        // Row 0 is "Fix the crash in chat", and its second tag is checked.
        List<View> tags = rows(rows.get(0).findViewById(R.id.my_recycler_view_tags));
        assertEquals("chat", ((TextView) tags.get(1).findViewById(R.id.spaceNameId)).getText().toString());
        // The tag's background is a plain ColorDrawable of the tag's colour.
        assertEquals(0xFF6A1B9A, ((ColorDrawable) tags.get(1).findViewById(R.id.spaceNameId).getBackground()).getColor());
    }
}
