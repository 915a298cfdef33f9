/*
 * Launches MainActivity through Robolectric with the launcher's MAIN intent and prints its content
 * view tree to standard output, one view per line and two more spaces per level, with the class
 * name, resource id name, the text of any TextView and a check mark for any CompoundButton.
 */
package com.drameria.talkingclock;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: opens MainActivity as the launcher does and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        print(Robolectric.buildActivity(MainActivity.class, launcher).setup().get().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() > 0xFFFFFF ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? " [x]" : " [ ]" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
