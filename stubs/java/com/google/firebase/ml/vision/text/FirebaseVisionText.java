// Stands in for Firebase ML Kit's FirebaseVisionText (legacy firebase-ml-vision, not served):
// tesseract's output, split into blocks at blank lines, lines at newlines, elements at spaces.
package com.google.firebase.ml.vision.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocks, lines and elements come only from splitting tesseract's plain text, so none of them
 * carries a bounding box, corner points or recognized languages, unlike ML Kit's, which come with
 * their positions in the image.
 */
public class FirebaseVisionText {
    private final String text;
    private final List<TextBlock> blocks;

    private FirebaseVisionText(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }

    static FirebaseVisionText parse(String output) {
        List<TextBlock> blocks = new ArrayList<>();
        List<String> blockTexts = new ArrayList<>();
        for (String chunk : output.replace("\f", "\n").split("\\n\\s*\\n")) {
            List<Line> lines = new ArrayList<>();
            List<String> lineTexts = new ArrayList<>();
            for (String rawLine : chunk.split("\\n")) {
                String lineText = rawLine.trim();
                if (lineText.isEmpty()) continue;
                List<Element> elements = new ArrayList<>();
                for (String word : lineText.split("\\s+")) elements.add(new Element(word));
                lines.add(new Line(lineText, elements));
                lineTexts.add(lineText);
            }
            if (lines.isEmpty()) continue;
            String blockText = String.join("\n", lineTexts);
            blocks.add(new TextBlock(blockText, lines));
            blockTexts.add(blockText);
        }
        return new FirebaseVisionText(String.join("\n", blockTexts), Collections.unmodifiableList(blocks));
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    public static class TextBlock {
        private final String text;
        private final List<Line> lines;

        TextBlock(String text, List<Line> lines) {
            this.text = text;
            this.lines = Collections.unmodifiableList(lines);
        }

        public String getText() {
            return text;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;
        private final List<Element> elements;

        Line(String text, List<Element> elements) {
            this.text = text;
            this.elements = Collections.unmodifiableList(elements);
        }

        public String getText() {
            return text;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;

        Element(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
