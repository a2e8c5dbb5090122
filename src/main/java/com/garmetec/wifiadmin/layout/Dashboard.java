/*
 * Main activity that puts a toolbar and a navigation drawer around a navigation host, letting
 * NavigationUI keep the toolbar title, up button and drawer selection in step with the current
 * destination. The same AppBarConfiguration serves onCreate and onSupportNavigateUp, so the set of
 * top-level destinations is declared once and both stay consistent.
 */
package com.garmetec.wifiadmin.layout;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.garmetec.wifiadmin.R;

public class Dashboard extends AppCompatActivity {
    public AppBarConfiguration appBarConfiguration;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.nav_drawer);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_information, R.id.about, R.id.nav_tools, R.id.nav_speedtest, R.id.nav_admin)
                .setOpenableLayout(drawer)
                .build();
        // The controller is found through the host view inside the layout, so this lookup only
        // works after setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // At one of the five top-level destinations this opens the drawer; elsewhere it navigates
        // up, and only when neither happens does the default handling run.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
