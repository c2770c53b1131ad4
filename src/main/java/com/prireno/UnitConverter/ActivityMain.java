package com.prireno.UnitConverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.calculator.Calculator;

/* =========================================================
 * ActivityMain
 * - Category spinner, left and right Unit spinners
 * - The value is entered on the calculator popup and shown
 *   converted from the left Unit to the right Unit
 * ========================================================= */
public class ActivityMain extends AppCompatActivity {

    /**
     * Refreshed by ActivityDownload after it stores downloaded items.
     */
    static CategorySpinnerAdapter categoryAdapter;
    static UnitSpinnerAdapter leftUnitAdapter, rightUnitAdapter;

    // Controller
    private Spinner categorySpinner, leftUnitSpinner, rightUnitSpinner;
    private TextView valueText, resultText;

    float value = 0; // value in the left Unit
    DecimalFormat formatter = new DecimalFormat("0.######");

    /* ----------------------
     * Activity lifecycle
     * ---------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppBase.initDatabase(this);
        setContentView(R.layout.activity_main);
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // shows what Download, Edit and Restore changed meanwhile
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.menu_download_category || id == R.id.menu_download_unit)
        {
            intent = new Intent(this, ActivityDownload.class);
            intent.putExtra("type", id == R.id.menu_download_category ? "type_category" : "type_unit");
        }
        else if (id == R.id.menu_edit_category || id == R.id.menu_edit_unit)
        {
            intent = new Intent(this, ActivityEdit.class);
            intent.putExtra("type", id == R.id.menu_edit_category ? "type_category" : "type_unit");
            intent.putExtra("id_category", AppBase.selectedCategoryId);
        }
        else if (id == R.id.menu_backup)
        {
            intent = new Intent(this, ActivityBackup.class);
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        startActivity(intent);
        return true;
    }

    /**
     * Bind views with layout.
     */
    private void bindViews()
    {
        categorySpinner = findViewById(R.id.spinner_category);
        leftUnitSpinner = findViewById(R.id.spinner_left_unit);
        rightUnitSpinner = findViewById(R.id.spinner_right_unit);
        valueText = findViewById(R.id.value);
        resultText = findViewById(R.id.result);
    }

    /**
     * Setup Listeners.
     */
    private void setupListeners()
    {
        categorySpinner.setOnItemSelectedListener(new SelectionListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                long idCategory = categoryAdapter.getItem(position).serverId;
                if (idCategory == AppBase.selectedCategoryId) return;

                // another Category: its own default Units are taken
                AppBase.selectedCategoryId = idCategory;
                AppBase.selectedUnitId = -1;
                AppBase.defaultUnitId = -1;
                showUnits();
            }
        });

        leftUnitSpinner.setOnItemSelectedListener(new SelectionListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                AppBase.selectedUnitId = leftUnitAdapter.getItem(position).serverId;
                convert();
            }
        });

        rightUnitSpinner.setOnItemSelectedListener(new SelectionListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                AppBase.defaultUnitId = rightUnitAdapter.getItem(position).serverId;
                convert();
            }
        });

        valueText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCalculator();
            }
        });
    }

    /**
     * refresh()
     * Reload the visible Categories and show them with the Units of the selected one.
     */
    private void refresh()
    {
        AppBase.reloadCategories();
        categoryAdapter = new CategorySpinnerAdapter(this, R.layout.row_spinner, AppBase.categories.items, categorySpinner);
        categorySpinner.setAdapter(categoryAdapter);
        for (int index = 0; index < AppBase.categories.count(); index++)
        {
            if (AppBase.categories.getItem(index).serverId == AppBase.selectedCategoryId)
                categorySpinner.setSelection(index);
        }
        showUnits();
    }

    /**
     * showUnits()
     * Reload the Units of the selected Category; the left spinner shows the selected Unit, the
     * right one the default Unit.
     */
    private void showUnits()
    {
        AppBase.reloadUnits(AppBase.selectedCategoryId);
        ArrayList<Unit> units = AppBase.units.units;
        leftUnitAdapter = new UnitSpinnerAdapter(this, R.layout.row_spinner, units, leftUnitSpinner);
        rightUnitAdapter = new UnitSpinnerAdapter(this, R.layout.row_spinner, units, rightUnitSpinner);
        leftUnitSpinner.setAdapter(leftUnitAdapter);
        rightUnitSpinner.setAdapter(rightUnitAdapter);
        for (int index = 0; index < units.size(); index++)
        {
            if (units.get(index).serverId == AppBase.selectedUnitId) leftUnitSpinner.setSelection(index);
            if (units.get(index).serverId == AppBase.defaultUnitId) rightUnitSpinner.setSelection(index);
        }
        convert();
    }

    /**
     * showCalculator()
     * The calculator popup enters the value; the result follows every change, equals closes it.
     */
    private void showCalculator()
    {
        View calculatorView = getLayoutInflater().inflate(R.layout.calculator, null);
        new Calculator(this, findViewById(R.id.main_root), calculatorView, Gravity.BOTTOM)
        {
            @Override
            public void onResultChanged(float result)
            {
                value = result;
                valueText.setText(formatter.format(result));
                convert();
            }

            @Override
            public void onEqualsPressed()
            {
                dismissPopup();
            }
        };
    }

    /**
     * convert()
     * Into the base Unit with the left Unit's factors, base = (a * value + b) / c, and out of it
     * with the right Unit's, result = (c * base - b) / a.
     */
    private void convert()
    {
        Unit left = (Unit) leftUnitSpinner.getSelectedItem();
        Unit right = (Unit) rightUnitSpinner.getSelectedItem();
        if (left == null || right == null)
        {
            resultText.setText("");
            return;
        }
        double base = (left.factorA * (double) value + left.factorB) / left.factorC;
        double result = (right.factorC * base - right.factorB) / right.factorA;
        resultText.setText(formatter.format(result));
    }

    /**
     * Spinner listener that ignores an empty selection.
     */
    private abstract static class SelectionListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }
}
