package com.prireno.UnitConverter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import common.library.util.FileHelper;

import java.io.IOException;
import java.util.Objects;

/**
 * Screen for copying the local units database to a backup file and restoring it; the Restore
 * button is enabled only when that file exists.
 */
public class ActivityBackup extends AppCompatActivity {

    /**
     * Controller
     */
    private Button backupButton, restoreButton;
    private TextView resultText;

    /* ----------------------
     * Activity lifecycle
     * ---------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(); // body of onCreate()
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again here, so views, listeners and the Restore button state are
        // rebuilt from scratch and any result text shown before is lost.
        initView();
        refresh(); // in case of device rotation
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refresh();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            exitActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        exitActivity();
    }

    private void exitActivity()
    {
        finish();
    }

    /**
     * Initialize the view.
     */
    private void initView()
    {
        setContentView(R.layout.activity_backup);
        bindViews();
        setupActionBar();
        setupListeners();

        // the Restore button is enabled ONLY IF the backup file exists
        String file = FileHelper.combinePath(AppBase.database.storageDirectory, "units.db");
        // Checked once per initView(); a backup made while the screen is open enables Restore then.
        if (FileHelper.fileExists(file)) restoreButton.setEnabled(true);
        else restoreButton.setEnabled(false);
    }

    /**
     * Bind views with layout.
     */
    private void bindViews()
    {
        backupButton = findViewById(R.id.buttonBackup);
        restoreButton = findViewById(R.id.buttonRestore);
        resultText = findViewById(R.id.textCopyResult);
    }

    /**
     * Setup Action Bar.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        // Fails fast with NullPointerException if the theme provides no action bar, instead of
        // failing later on the Up setting.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Setup Listeners.
     */
    private void setupListeners()
    {
        backupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    // Runs on the UI thread; the result text is only set after backupDatabase() returns
                    // or throws IOException.
                    AppBase.database.backupDatabase();
                    restoreButton.setEnabled(true);
                    String sCPDone = getResources().getString(R.string.backup);
                    sCPDone += " " + getResources().getString(R.string.textDone);
                    resultText.setText(sCPDone);
                }
                catch (IOException e)
                {
                    // Only IOException is caught; any other exception from backupDatabase()
                    // propagates out of the click handler.
                    e.printStackTrace();
                    String sCPFail = getResources().getString(R.string.backup);
                    sCPFail += " " + getResources().getString(R.string.textFail);
                    resultText.setText(sCPFail);
                }
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    // Same pattern as backup: success and failure are reported only through
                    // resultText.
                    AppBase.database.restoreDatabase();
                    String sCPDone = getResources().getString(R.string.restore);
                    sCPDone += " " + getResources().getString(R.string.textDone);
                    resultText.setText(sCPDone);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    String sCPFail = getResources().getString(R.string.restore);
                    sCPFail += " " + getResources().getString(R.string.textFail);
                    resultText.setText(sCPFail);
                }
            }
        });
    }

    /**
     * refresh()
     * Refresh any Views. No further action.
     */
    private void refresh()
    {

    }
}
