package io.rong.imkit.emoticon;

/**
 * Stand-in for the chat kit's emoji helper: the system font draws emoji, so text stays as it is.
 */
public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
