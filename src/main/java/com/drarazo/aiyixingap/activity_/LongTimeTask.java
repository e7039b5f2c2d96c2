/*
 * Declares the two options-menu callbacks: creating the menu and handling item selection.
 */
package com.drarazo.aiyixingap.activity_;

import android.view.Menu;
import android.view.MenuItem;

public interface LongTimeTask {

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);
}
