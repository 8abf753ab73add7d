// Stand-in for com.kbeanie.imagechooser.api.ImageChooserListener of the kbeanie image-chooser
// library, which no registry serves: told what ImageChooserManager.submit made of a result.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
