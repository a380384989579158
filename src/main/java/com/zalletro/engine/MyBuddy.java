package com.zalletro.engine;

/**
 * A presence buddy, as MyAppObserver.notifyBuddyState names it. No buddies are added yet.
 */
public class MyBuddy {
}
