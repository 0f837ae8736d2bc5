// Stands in for Firebase ML Kit's FirebaseVision (legacy firebase-ml-vision, not served). Its text
// recognizer hands on to Debian's tesseract-ocr.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return FirebaseVisionTextRecognizer.onDevice();
    }
}
