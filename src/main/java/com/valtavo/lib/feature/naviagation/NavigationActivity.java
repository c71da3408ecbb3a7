package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valtavo.lib.data.repo.Repository;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import vpn.turkey.R;

/**
 * The main screen: a toolbar whose menu opens each screen, and the fragment container they show in.
 * The start intent may carry "action" (a launcher shortcut) and "code" (an activation code).
 */
public class NavigationActivity extends AppCompatActivity {

    @Inject
    public Repository repository;

    public TextView toolbarTitle;
    public MenuItem connectionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        connectionItem = menu.findItem(R.id.nav_connection);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_connection) {
            toolbarTitle.setText(R.string.connection_title);
        } else {
            return super.onOptionsItemSelected(item);
        }
        setSelectedItem(item);
        return true;
    }

    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public void setSelectedItem(MenuItem item) {
        if (item != null) item.setChecked(true);
    }

    public void hideMenu() {
        closeOptionsMenu();
    }
}
