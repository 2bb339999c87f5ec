package com.selrezo.app.activities;

/**
 * Detail screen for a plot. PropertyInDetailActivity already loads and shows plots (it fetches
 * them from plotV2Url when started with a "PLOT" baseType), so plot listings open it under this
 * name.
 */
public class PlotInDetailActivity extends PropertyInDetailActivity {
}
