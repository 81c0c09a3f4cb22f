/*
 * Callback handed a YHAttribution when attribution is reported as changed.
 */
package com.pririzo.tracklib.listener;

import com.pririzo.tracklib.YHAttribution;

public interface OnAttributionChangedListener {
    void onAttributionChanged(YHAttribution yhAttribution);
}
