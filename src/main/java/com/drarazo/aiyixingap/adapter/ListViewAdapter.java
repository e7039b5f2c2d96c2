/*
 * Declares an empty class with no fields or methods.
 */
package com.drarazo.aiyixingap.adapter;

public class ListViewAdapter {

}
