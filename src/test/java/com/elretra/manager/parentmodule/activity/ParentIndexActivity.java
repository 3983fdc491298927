/*
 * Empty activity giving tests a screen with the parent index class name.
 */
package com.elretra.manager.parentmodule.activity;

public class ParentIndexActivity extends android.app.Activity {
}
