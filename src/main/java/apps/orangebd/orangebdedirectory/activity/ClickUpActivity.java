/*
 * Hosts ClickUpHomeFragment in frame_layout_id, adding it only on a fresh start, with slide
 * transitions for entry and exit.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Slide;

import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.fragment.ClickUpHomeFragment;

public class ClickUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_click_up );

        // After a recreation the fragment manager has restored the fragment that was shown
        if (savedInstanceState != null) {
            return;
        }
        ClickUpHomeFragment frag = new ClickUpHomeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        ft.replace( R.id.frame_layout_id,frag );

        // Set before commit, so they are in place when the transaction runs. The fragment slides
        // in from the right and leaves toward the left.
        frag.setEnterTransition( new Slide( Gravity.RIGHT ) );
        frag.setExitTransition( new Slide( Gravity.LEFT ) );
        ft.commit();
    }



}
