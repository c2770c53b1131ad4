package com.prireno.UnitConverter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.library.util.FileHelper;
import common.library.util.ToastHelper;
import shared.library.helper.network.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/* =========================================================
 * ActivityDownload
 * - Download Categories/Units
 * - Manual JSON parsing
 * - Loading steps driven by Handler messages
 * ========================================================= */
public class ActivityDownload extends AppCompatActivity {

    /**
     * Compared with equals() in many places, so the "type" extra must be present or these calls
     * throw NullPointerException.
     */
    String type; // "type_category" for Categories, otherwise Units
    Activity activity;
    Context context;

    // Data (without sorting)
    private CategoryList categories;
    private UnitList units;

    // Controller
    private RecyclerView listView;
    private TextView titleText;
    RelativeLayout progressCircle; // loading effect
    CategoryDownloadAdapter categoryAdapter;
    UnitDownloadAdapter unitAdapter;
    Downloader downloader = null;
    Handler handler = null;
    /**
     * While true, a Units response is routed to 1170 (store directly) instead of 1130 (show for
     * selection).
     */
    boolean fetching = false;
    /**
     * Position in categories of the next Category whose Units are fetched during the 1160/1170
     * cycle.
     */
    int nextIndex = 0;
    /**
     * Also decides in 1140 whether to wait for a Symbol receiver callback or post 1150 at once.
     */
    boolean symbolDownloadStarted = false; // set when any Symbol download has been started

    // Receivers
    TimeoutReceiver timeoutReceiver = null;
    ServerResponseReceiver serverReceiver = null;
    SymbolDownloadReceiver symbolReceiver = null;

    /* ----------------------
     *  Activity lifecycle
     * ---------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(); // body of onCreate()
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, but handler doubles as a "loaded" flag, so only the first call
        // starts a request.
        startLoading();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // initView() replaces the downloader and views, so the old watchdog is stopped and the
        // handler dropped: startLoading() then loads the list into the new views.
        downloader.stop();
        initView();
        handler = null;
        startLoading();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceivers();
        super.onDestroy();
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
        unregisterReceivers();
        finish();
    }

    /**
     * Initialize the view.
     */
    private void initView()
    {
        activity = this;
        context = this;
        setContentView(R.layout.activity_download);
        setupActionBar();
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Throws NullPointerException if the activity is started without extras.
        type = bundle.getString("type");

        // initialize downloader
        int timeout = 30000; // 30 seconds
        downloader = new Downloader(this, timeout);
    }

    /**
     * Bind views with layout.
     */
    private void bindViews()
    {
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        titleText = findViewById(R.id.title);
        progressCircle = findViewById(R.id.progress_circle);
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
     * startLoading()
     * "handler" should be null if already loaded.
     */
    private void startLoading()
    {
        // Receivers are registered together with the handler, so they stay registered until
        // exitActivity() or onDestroy() unregisters them.
        if (handler == null) {
            createHandler();
            registerReceivers();

            // Category mode starts at step 1100; any other type starts at 1120 for the selected
            // Category.
            if (type.equals("type_category")) {
                titleText.setText(R.string.download_category);

                // get Categories from server
                handler.obtainMessage(1100).sendToTarget();
            }
            else {
                if (AppBase.selectedCategoryId < 0) { exitActivity(); return; } // no category selected

                // get Units from server
                String title = getString(R.string.download_unit) + " @ " + AppBase.database.getCategoryName(AppBase.selectedCategoryId);
                titleText.setText(title);
                handler.obtainMessage(1120).sendToTarget();
            }
        }
    }

    /**
     * markNewItems()
     * - Mark all items not yet in the local database as "new".
     */
    private void markNewItems()
    {
        if (type.equals("type_category"))
        {
            for (int index = 0; index < categories.count(); index++)
            {
                Category category = categories.getItem(index);
                if (!AppBase.database.hasCategory(category.serverId))
                {
                    category.changed = true;
                    categories.replaceItem(index, category);
                }
            }
        }
        else
        {
            for (int index = 0; index < units.getSize(); index++)
            {
                Unit unit = units.getUnit(index);
                if (!AppBase.database.hasUnit(unit.serverId))
                {
                    unit.changed = true;
                    units.setUnit(index, unit);
                }
            }
        }
    }

    /**
     * Handler to manage loading, one message code per step:
     *
     * 1100: request all Categories from server
     * 1110: Categories received, show them
     * 1120: request Units of the selected Category from server
     * 1130: Units received, show them
     * 1140: store selected items into local database, start Symbol downloads
     * 1150: download finished, refresh list
     * 1160: request Units of the next downloaded Category
     * 1170: store the Units received for a downloaded Category
     * 8888: stop downloader
     * 9998: server cannot be reached
     * 9999: message from server
     * (*) Receipt of Symbol file is not handled here. Refer to receiver.
     */
    private void createHandler()
    {
        // Created without a Looper argument, so it is bound to the Looper of the thread running
        // createHandler(), here the main thread.
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case 1100:
                        progressCircle.setVisibility(View.VISIBLE);
                        AppBase.sendServerRequest(activity, "db_read.php", "get_categories", handler, -1L);
                        // The downloader is reset and started after each server request; its
                        // timeout reports through TimeoutReceiver as 9998.
                        downloader.reset();
                        downloader.start();
                        break;

                    case 1110:
                        progressCircle.setVisibility(View.GONE);
                        markNewItems();
                        categoryAdapter = new CategoryDownloadAdapter(context, categories.items);
                        listView.setAdapter(categoryAdapter);
                        break;

                    case 1120:
                        progressCircle.setVisibility(View.VISIBLE);
                        AppBase.sendServerRequest(activity, "db_read.php", "get_units", handler, AppBase.selectedCategoryId);
                        downloader.reset();
                        downloader.start();
                        break;

                    case 1130:
                        progressCircle.setVisibility(View.GONE);
                        markNewItems();
                        unitAdapter = new UnitDownloadAdapter(context, units.units);
                        listView.setAdapter(unitAdapter);
                        break;

                    case 1140:
                        progressCircle.setVisibility(View.VISIBLE);
                        // Reset per download pass; set true only when at least one Symbol download
                        // is actually started.
                        symbolDownloadStarted = false;

                        if (type.equals("type_category"))
                        {
                            // store all selected Categories
                            Category category;

                            for (int index = 0; index < categories.count(); index ++)
                            {
                                category = categories.getItem(index);

                                if (category.changed)
                                {
                                    if (AppBase.database.hasCategory(category.serverId))
                                        AppBase.database.updateCategory(category); // UPDATE previous category
                                    else
                                        AppBase.database.insertCategory(category); // INSERT new category

                                    // check if we need to download Symbol
                                    String symbol = category.symbol;
                                    if (symbol != null && symbol.length() > 0)
                                    {
                                        // download Symbol file
                                        String sURL = FileHelper.combinePath(AppBase.symbolUrl, category.symbol);
                                        String sSaveFilePathName = FileHelper.combinePath(AppBase.symbolPath, category.symbol);
                                        // Symbol names come from the server; a name resolving
                                        // outside symbolPath (for example "../x.png") is skipped.
                                        if (isInsideFolder(AppBase.symbolPath, sSaveFilePathName))
                                        {
                                            symbolDownloadStarted = true;
                                            AppBase.downloadSymbol(activity, type, category.serverId, sURL, sSaveFilePathName);
                                        }
                                    }
                                }
                            }

                            // reload categories once some changes are made
                            AppBase.reloadCategories();
                            ActivityMain.categoryAdapter.notifyDataSetChanged();

                            // prepare for subsequent item updates
                            nextIndex = 0;
                            fetching = true;
                            // After storing Categories, their Units are fetched one Category at a
                            // time via 1160; changed is still true here and is cleared there.
                            handler.obtainMessage(1160).sendToTarget();
                        }
                        else {
                            // store all selected Units
                            Unit unit;

                            for (int index = 0; index < units.getSize(); index++)
                            {
                                unit = units.getUnit(index);

                                if (unit.changed)
                                {
                                    if (AppBase.database.hasUnit(unit.serverId))
                                        AppBase.database.updateUnit(unit); // UPDATE previous unit
                                    else
                                        AppBase.database.insertUnit(unit); // INSERT new unit

                                    // check if we need to download Symbol
                                    String symbol = unit.symbol;
                                    if (symbol != null && symbol.length() > 0)
                                    {
                                        // download Symbol file
                                        String sURL = FileHelper.combinePath(AppBase.symbolUrl, unit.symbol);
                                        String sSaveFilePathName = FileHelper.combinePath(AppBase.symbolPath, unit.symbol);
                                        if (isInsideFolder(AppBase.symbolPath, sSaveFilePathName))
                                        {
                                            symbolDownloadStarted = true;
                                            AppBase.downloadSymbol(activity, type, unit.serverId, sURL, sSaveFilePathName);
                                        }
                                    }

                                    // now update flag
                                    unit.changed = false;
                                    // Cleared only for Units; Category flags are cleared in 1160
                                    // once their Units are requested.
                                    units.setUnit(index, unit);
                                }
                            }

                            // Applied after the loop so the list redraws once with the cleared
                            // flags.
                            unitAdapter.notifyDataSetChanged();

                            // reload units and refresh MainActivity view if any changes
                            AppBase.reloadUnits(AppBase.selectedCategoryId);
                            if (ActivityMain.leftUnitAdapter != null) ActivityMain.leftUnitAdapter.notifyDataSetChanged();
                            if (ActivityMain.rightUnitAdapter != null) ActivityMain.rightUnitAdapter.notifyDataSetChanged();
                        }

                        // if no Symbol is being downloaded, finish at once
                        if (!symbolDownloadStarted)
                        {
                            handler.obtainMessage(1150).sendToTarget();
                            // Returns early so the downloader is not restarted when nothing needs
                            // to be waited for.
                            return true;
                        }
                        downloader.reset();
                        downloader.start();
                        break;

                    case 1150:
                        downloader.stop(); // stop spinning

                        if (type.equals("type_category")) categoryAdapter.notifyDataSetChanged();
                        else unitAdapter.notifyDataSetChanged();

                        progressCircle.setVisibility(View.GONE);
                        handler.obtainMessage(8888).sendToTarget();
                        break;

                    case 1160:
                        // we fetch Units from server one Category at a time

                        if (nextIndex >= categories.count())
                        {
                            // no more Categories
                            fetching = false;
                            categoryAdapter.notifyDataSetChanged();
                            handler.obtainMessage(8888).sendToTarget();
                        }
                        else
                        {
                            // retrieve current Category
                            Category category = categories.getItem(nextIndex);
                            long id_category = category.serverId;
                            if (category.changed)
                            {
                                // get all Units with respect to this Category
                                AppBase.sendServerRequest(activity,
                                        "db_read.php",
                                        "get_units_limited",
                                        handler,
                                        id_category);
                                downloader.reset();
                                downloader.start();

                                // update category
                                category.changed = false;
                                // Cleared before the response arrives; the next 1160 is posted by
                                // 1170 after the Units are stored.
                                categories.replaceItem(nextIndex, category);

                                // move to the next Category
                                nextIndex++;
                            }
                            else
                            {
                                // skip this Category
                                nextIndex++;
                                // Unchanged Categories are skipped by reposting 1160 immediately,
                                // without a server round trip.
                                handler.obtainMessage(1160).sendToTarget();
                            }
                        }
                        break;

                    case 1170:
                        // store every received Unit of the current Category
                        for (int index = 0; index < units.getSize(); index++)
                        {
                            // Every received Unit is stored, with no selection, because the whole
                            // Category was chosen.
                            Unit unit = units.getUnit(index);

                            if (AppBase.database.hasUnit(unit.serverId))
                                AppBase.database.updateUnit(unit);
                            else
                                AppBase.database.insertUnit(unit);

                            String symbol = unit.symbol;
                            if (symbol != null && symbol.length() > 0)
                            {
                                String sURL = FileHelper.combinePath(AppBase.symbolUrl, unit.symbol);
                                String sSaveFilePathName = FileHelper.combinePath(AppBase.symbolPath, unit.symbol);
                                if (isInsideFolder(AppBase.symbolPath, sSaveFilePathName))
                                    AppBase.downloadSymbol(activity, "type_unit", unit.serverId, sURL, sSaveFilePathName);
                            }
                        }
                        downloader.reset();
                        downloader.start();
                        handler.obtainMessage(1160).sendToTarget();
                        break;

                    case 8888:
                        progressCircle.setVisibility(View.GONE);
                        downloader.stop(); // stop spinning
                        break;

                    /*************************************
                     *      Custom Messages
                     ************************************/
                    case 9998:
                        progressCircle.setVisibility(View.GONE);
                        ToastHelper.show(context, "Cannot connect to server!", false);
                        break;

                    case 9999:
                        progressCircle.setVisibility(View.GONE);
                        // msg.obj must be non-null here or toString() throws.
                        ToastHelper.show(context, msg.obj.toString(), true);
                        break;

                    default: break;
                }

                return true;
            }
        });
    }

    /**
     * isInsideFolder()
     * - true if filePath resolves to a location within folder
     */
    private static boolean isInsideFolder(String folder, String filePath)
    {
        try {
            // Canonical paths resolve ".." and links, so the prefix test below cannot be bypassed
            // with relative segments.
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator is appended so a sibling such as "/symbols2/x" does not match base
            // "/symbols".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /**
     * registerReceivers()
     * - register the receivers for timeout, server-response, symbol download
     */
    private void registerReceivers()
    {
        // Null checks make registration idempotent across repeated startLoading() calls. The
        // broadcasts come from this app alone, so other apps may not send to these receivers.
        if (timeoutReceiver == null)
        {
            timeoutReceiver = new TimeoutReceiver();
            registerReceiver(timeoutReceiver, new IntentFilter("ACTION_TIMEOUT"), RECEIVER_NOT_EXPORTED);
        }

        if (serverReceiver == null)
        {
            serverReceiver = new ServerResponseReceiver();
            registerReceiver(serverReceiver, new IntentFilter("invoke_server"), RECEIVER_NOT_EXPORTED);
        }

        if (symbolReceiver == null)
        {
            symbolReceiver = new SymbolDownloadReceiver();
            registerReceiver(symbolReceiver, new IntentFilter("download_symbol"), RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterReceivers()
    {
        if (timeoutReceiver != null)
        {
            unregisterReceiver(timeoutReceiver);
            // Nulled so a later registerReceivers() registers a fresh instance.
            timeoutReceiver = null;
        }

        if (serverReceiver != null)
        {
            unregisterReceiver(serverReceiver);
            serverReceiver = null;
        }

        if (symbolReceiver != null)
        {
            unregisterReceiver(symbolReceiver);
            symbolReceiver = null;
        }
    }

    /* ------------------------------
     *      Controller
     * ------------------------------ */
    public void click_select(View view)
    {
        CheckBox checkBox = (CheckBox) view;
        if (!listShown()) return; // the server's list has not arrived

        if (type.equals("type_category"))
        {
            for (int index=0; index<categories.count(); index++)
            {
                Category c = categories.getItem(index);
                // Sets every item to the select-all checkbox state, overwriting the new-item marks
                // from markNewItems().
                c.changed = checkBox.isChecked();
                categories.replaceItem(index, c);
            }
            categoryAdapter.notifyDataSetChanged();
        }
        else // all units
        {
            for (int index=0; index<units.getSize(); index++)
            {
                Unit unit = units.getUnit(index);
                unit.changed = checkBox.isChecked();
                units.setUnit(index, unit);
            }
            unitAdapter.notifyDataSetChanged();
        }
    }

    public void click_download(View view)
    {
        // Requires startLoading() to have run; handler is null before the first onResume.
        if (listShown()) handler.obtainMessage(1140).sendToTarget(); // else nothing to store yet
    }

    /**
     * listShown()
     * - true once the server's list of this type is shown for selection
     */
    private boolean listShown()
    {
        return type.equals("type_category") ? categoryAdapter != null : unitAdapter != null;
    }

    /**************************************************************************
     *                              Receiver(s)
     *************************************************************************/

    /**
     * class TimeoutReceiver()
     * If downloader times out, handler shows a connection warning.
     */
    public class TimeoutReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("ActivityDownload", "Timeout!");
            handler.obtainMessage(9998).sendToTarget();
        }
    }

    /**
     * class ServerResponseReceiver()
     * - Handle JSON result sent back from server.
     */
    public class ServerResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            downloader.stop(); // stop spinning

            String command = intent.getStringExtra("action");
            String results = intent.getStringExtra("result");

            // use manual JSON parsing -----------------
            try {
                JSONObject jsonObject = null;
                if (results != null && results.length() > 0) {
                    jsonObject = new JSONObject(results);
                }

                Message msg;
                // command must be present; a missing "action" extra throws NullPointerException.
                // An empty result is passed on as a null JSONObject.
                if (command.equals("get_categories")) {
                    categories = new CategoryList(jsonObject);
                    msg = handler.obtainMessage(1110);
                } else {
                    units = new UnitList(jsonObject);
                    // While fetching per Category, the response is stored at once instead of shown
                    // for selection.
                    msg = fetching ? handler.obtainMessage(1170) :
                            handler.obtainMessage(1130);
                }
                msg.sendToTarget();
            } catch (JSONException e) {
                // On a parse error no step message is sent; the error is shown and the progress
                // circle hidden.
                Log.d("JsonResult", e.toString());
                handler.obtainMessage(9999, e.toString()).sendToTarget();
            }
        }
    }

    /**
     * class SymbolDownloadReceiver()
     * - this is for downloading Symbol file
     * - when receiving, stop the downloader and finish
     */
    public class SymbolDownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            downloader.stop(); // stop spinning
            // Posts 1150 for each received Symbol, so with several downloads the list is refreshed
            // once per file.
            handler.obtainMessage(1150).sendToTarget();
        }
    }
}
