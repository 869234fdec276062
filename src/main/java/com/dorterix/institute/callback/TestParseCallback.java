/*
 * Listener that TestListHandler notifies, through DatabaseHelper.filter, with each stored test.
 */
package com.dorterix.institute.callback;

import com.dorterix.institute.model.TestItem;

public interface TestParseCallback {
    void onTestParsed(TestItem testItem);
}
