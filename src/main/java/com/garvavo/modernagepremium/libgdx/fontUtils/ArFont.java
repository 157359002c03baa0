package com.garvavo.modernagepremium.libgdx.fontUtils;

/**
 * Prepares Arabic text for a bitmap font, which draws left to right without shaping: each letter
 * takes the form of its position in the word, lam-alef pairs become ligatures, and each line is
 * reversed so it reads right to left, keeping runs of Latin letters and digits in their own order.
 */
public class ArFont {

    public String getText(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\n", -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result.append('\n');
            }
            result.append(reorder(shape(lines[i])));
        }
        return result.toString();
    }

    /**
     * Replaces each letter by its contextual form, in reading order.
     */
    String shape(String line) {
        StringBuilder shaped = new StringBuilder();
        int length = line.length();
        for (int i = 0; i < length; i++) {
            char c = line.charAt(i);
            if (!ArUtils.isArabicLetter(c)) {
                shaped.append(c);
                continue;
            }
            boolean joinedBefore = i > 0 && ArUtils.isArabicLetter(line.charAt(i - 1))
                    && ArUtils.joinsNext(line.charAt(i - 1)) && ArUtils.joinsPrevious(c);
            if (ArUtils.isLam(c) && i + 1 < length) {
                char ligature = ArUtils.getLamAlef(line.charAt(i + 1), joinedBefore);
                if (ligature != 0) {
                    shaped.append(ligature);
                    i++;
                    continue;
                }
            }
            boolean joinedAfter = i + 1 < length && ArUtils.isArabicLetter(line.charAt(i + 1))
                    && ArUtils.joinsNext(c) && ArUtils.joinsPrevious(line.charAt(i + 1));
            int form;
            if (joinedBefore && joinedAfter) {
                form = ArUtils.MEDIAL;
            } else if (joinedBefore) {
                form = ArUtils.FINAL;
            } else if (joinedAfter) {
                form = ArUtils.INITIAL;
            } else {
                form = ArUtils.ISOLATED;
            }
            shaped.append(ArUtils.getForm(c, form));
        }
        return shaped.toString();
    }

    /**
     * Reverses the line for left-to-right drawing. Runs of Latin letters and digits are moved as
     * a whole, so "ABC 12" inside Arabic text still reads "ABC 12".
     */
    String reorder(String line) {
        StringBuilder result = new StringBuilder();
        int i = line.length() - 1;
        while (i >= 0) {
            char c = line.charAt(i);
            if (isLeftToRight(c)) {
                int end = i;
                while (i >= 0 && (isLeftToRight(line.charAt(i))
                        || (line.charAt(i) == ' ' && i > 0 && isLeftToRight(line.charAt(i - 1))))) {
                    i--;
                }
                result.append(line, i + 1, end + 1);
            } else {
                result.append(mirror(c));
                i--;
            }
        }
        return result.toString();
    }

    private boolean isLeftToRight(char c) {
        return Character.isLetterOrDigit(c) && !ArUtils.isRightToLeft(c);
    }

    private char mirror(char c) {
        switch (c) {
            case '(':
                return ')';
            case ')':
                return '(';
            case '[':
                return ']';
            case ']':
                return '[';
            default:
                return c;
        }
    }
}
