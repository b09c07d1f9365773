package cn.drabevex.easyandroid.helper.text;

/**
 * Builds a text piece by piece.
 */
public class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    public TextBuilder append(CharSequence piece) {
        text.append(piece);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
