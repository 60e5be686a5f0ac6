/*
 * Shows the disclaimer layout in a screen whose action bar offers up navigation back to its
 * parent.
 */
package com.garsavan.android.quitpro.activities;

import android.os.Bundle;

import com.garsavan.android.quitpro.R;

public class DisclaimerActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_disclaimer);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }
}
