/*
 * Declares an activity that inherits all of its behaviour from wwActivity unchanged.
 */
package com.quaravik.wwlibandroid;

public class wwExpansionActivity extends wwActivity
{
}
