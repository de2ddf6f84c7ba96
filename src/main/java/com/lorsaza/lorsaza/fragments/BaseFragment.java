/*
 * Empty common base class that the app's fragments extend instead of the platform Fragment.
 */
package com.lorsaza.lorsaza.fragments;

import android.app.Fragment;

public class BaseFragment extends Fragment
{
}
