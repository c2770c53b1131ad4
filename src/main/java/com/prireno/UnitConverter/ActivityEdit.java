/*
 * Shows an editable list of either all Categories or the Units of one Category, depending on the
 * intent's "type" extra. initView() inflates the layout, binds the views, loads the list through
 * AppBase and attaches the matching edit adapter to the RecyclerView. It runs again on every
 * configuration change, so the list is rebuilt from fresh data each time. refresh() does nothing.
 */
package com.prireno.UnitConverter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/* =========================================================
 * ActivityEdit
 * ========================================================= */
public class ActivityEdit extends AppCompatActivity {

    Context context;

    // Data
    CategoryList categories;
    UnitList units;
    /**
     * Set only in Unit mode, from the "id_category" extra; it supplies both the title's Category
     * name and the Units to load.
     */
    long categoryId;

    // Controller
    private RecyclerView listView;
    private TextView titleText;
    CategoryEditAdapter categoryAdapter;
    UnitEditAdapter unitAdapter;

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
        // Re-inflates the layout and reloads the data, so views bound earlier are replaced rather
        // than reused.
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
        context = this;
        setContentView(R.layout.activity_edit);
        setupActionBar();
        // Must follow setContentView(), because findViewById() looks up views in the layout just
        // inflated.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        RecyclerView.Adapter adapter;

        // Any "type" value other than "type_category" falls through to Unit mode.
        if (bundle.getString("type").equals("type_category"))
        {
            titleText.setText(R.string.edit_category);
            categories = AppBase.loadCategories();
            // An empty list returns before setAdapter(), so the new RecyclerView gets no adapter
            // and shows nothing.
            if (categories.count() <= 0) return;
            categoryAdapter = new CategoryEditAdapter(this, categories.items);
            adapter = categoryAdapter;
        }
        else
        {
            categoryId = bundle.getLong("id_category");
            // The title is the edit_unit string, then " @ ", then the name that the database holds
            // for categoryId.
            String title = getString(R.string.edit_unit) + " @ " + AppBase.database.getCategoryName(categoryId);
            titleText.setText(title);
            units = AppBase.loadUnits(categoryId);
            if (units.getSize() <= 0) return;
            unitAdapter = new UnitEditAdapter(this, units.units);
            adapter = unitAdapter;
        }

        listView.setAdapter(adapter);
    }

    /**
     * Bind views with layout.
     */
    private void bindViews()
    {
        listView = findViewById(R.id.list);
        // The RecyclerView needs a layout manager before it can lay out any rows; this one stacks
        // them vertically.
        listView.setLayoutManager(new LinearLayoutManager(context));
        titleText = findViewById(R.id.title);
    }

    /**
     * Setup Action Bar.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * refresh()
     * Refresh any Views. No further action.
     */
    private void refresh()
    {

    }
}
