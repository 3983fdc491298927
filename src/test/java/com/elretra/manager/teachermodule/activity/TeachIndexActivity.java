/*
 * Empty activity giving tests a screen with the teacher index class name.
 */
package com.elretra.manager.teachermodule.activity;

public class TeachIndexActivity extends android.app.Activity {
}
