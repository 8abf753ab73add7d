// Stand-in for com.kbeanie.imagechooser.api.ChooserType of the kbeanie image-chooser library,
// which no registry serves: the kinds of choice, also the request codes of their activities.
package com.kbeanie.imagechooser.api;

public final class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
