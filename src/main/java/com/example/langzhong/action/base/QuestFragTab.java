/*
 * An empty BaseActivity subclass that adds no behaviour of its own.
 */
package com.example.langzhong.action.base;

public class QuestFragTab extends BaseActivity {
}
