/*
 * Spells out the whole-ruble part of an amount in Russian words. digits2Text turns the number into
 * a plain decimal string and splits its integer digits into groups of three, counting from the
 * right. Each group is stored as a ThreeChar on the static stack and tagged with its range.
 * Popping the stack then walks the groups from the highest down, writing hundreds, tens or teens,
 * units and the group noun in the case its last two digits call for. The stack is replaced at the
 * start of every call.
 */
package com.priralor.kvadratm2.Helpers;

import java.math.BigDecimal;
import java.util.Stack;

public class RussianMoney {

    /**
     * Holds the groups with the lowest pushed first, so the top of the stack is always the highest
     * group; digits2Text reassigns it on each call.
     */
    private static Stack<ThreeChar> threeChars;

    /**
     * One group of up to three digits kept as characters; a digit the number does not reach keeps
     * the default char value 0.
     */
    private static class ThreeChar {
        char u; // 1  - единицы , начиная с правого крайнего справа
        char d; // 2  - десятки
        char h; // 3  - сотни
        Ranges range; // Разряд
    }


    public static void main(String[] args) {
        System.out.println();
    }

    /**
     * Spells out the whole-ruble part of x in Russian with the ruble noun in the right case, e.g.
     * 21.5 gives "Двадцать один рубль". Null, negative, NaN input or 100 billion and more returns
     * null, and so does any value whose string form has more than two digits after the dot.
     */
    public static String digits2Text(Double x) {
        if (x == null || x < 0 || x.isNaN() || x >= 1e11) return null;

        // Built from the string form, so the scale equals the number of decimals Double.toString
        // printed; a large value prints as "1.0E7" and gives a negative scale, which setScale
        // raises to 1, producing "10000000.0" and never rounding.
        BigDecimal bd = new BigDecimal(x.toString());
        String s = bd.setScale(Math.max(bd.scale(), 1)).toPlainString();
        // len counts the dot plus the fraction digits: "21.5" has length 4 with its dot at index
        // 2, so len is 2, meaning one fraction digit, while "12.345" gives 4 and is rejected.
        int len = s.length() - s.lastIndexOf('.');
        if (len > 3) {
            return null; // максимальная точность до сотых
        }
        if (len == 2) {
            s = s + "0";    // если 1 цифра после запятой
        }

        // The dot is escaped because split takes a regex; sx[0] is the ruble part, e.g. "21" from
        // "21.50".
        String sx[] = s.split("\\.");
        threeChars = new Stack<>();
        // The first group is always tagged UNITS, so the output always ends with a ruble noun.
        threeChars.push(new ThreeChar());
        threeChars.peek().range = Ranges.UNITS;

        // Reversing makes index i the power of ten; e.g. 1234 becomes "4321", giving a units group
        // with u='4', d='3', h='2' and a thousands group with u='1'.
        StringBuilder sb = new StringBuilder(sx[0]).reverse();
        for (int i = 0; i < sb.length(); i++) {
            // A new group starts at every third digit; its range is set by case 3, 6 or 9, the
            // first digit stored in it.
            if (i > 0 && i % 3 == 0) {
                threeChars.push(new ThreeChar());
            }
            ThreeChar threeChar = threeChars.peek();
            switch (i) {
                case 0:
                    threeChar.u = sb.charAt(i);
                    break;
                case 1:
                    threeChar.d = sb.charAt(i);
                    break;
                case 2:
                    threeChar.h = sb.charAt(i);
                    break;
                case 3:
                    threeChar.range = Ranges.THOUSANDS;
                    threeChar.u = sb.charAt(i);
                    break;
                case 4:
                    threeChar.d = sb.charAt(i);
                    break;
                case 5:
                    threeChar.h = sb.charAt(i);
                    break;
                case 6:
                    threeChar.range = Ranges.MILLIONS;
                    threeChar.u = sb.charAt(i);
                    break;
                case 7:
                    threeChar.d = sb.charAt(i);
                    break;
                case 8:
                    threeChar.h = sb.charAt(i);
                    break;
                case 9:
                    threeChar.range = Ranges.BILLIONS;
                    threeChar.u = sb.charAt(i);
                    break;
                // Only index 10, the tens of billions, lands here, since x below 1e11 has at most
                // 11 integer digits; e.g. 12 000 000 000 gives a billions group with d='1', u='2'.
                default:
                    threeChar.d = sb.charAt(i);
                    break;

            }

        }

        // Pops return the highest group first, so the words come out in reading order.
        StringBuilder b = new StringBuilder();
        while (!threeChars.isEmpty()) {
            ThreeChar three = threeChars.pop();
            // A group of written zeros, e.g. the thousands of 1 000 000, adds no words and no noun.
            if (three.range != Ranges.UNITS && three.h == '0' && three.d == '0' && three.u == '0') continue;

            // A digit the number never reached keeps the char value 0, which is below '0', so this
            // test skips both absent and zero digits.
            if (three.h > '0') {
                b.append(getHundreds(three.h));
                b.append(' ');
            }

            if (three.d > '0') {
                // Tens 2 to 9, or an exact ten (d='1', u='0'), take a tens word; d='1' with a
                // non-zero unit is a teen, e.g. 13 gives getTeens('3') = "тринадцать".
                if (three.d > '1' || three.d == '1' && three.u == '0') {
                    b.append(getDecades(three.d));
                } else {
                    if (three.d > '0')
                        b.append(getTeens(three.u));
                }
                b.append(' ');
            }


            // Skipped when d is '1' because the teen word already holds the unit; thousands take
            // the feminine form, so 2000 reads "две тысячи" while 21 reads "двадцать один".
            if (three.u > '0' && three.d != '1') {
                b.append(getUnits(three.u, three.range == Ranges.THOUSANDS));
                b.append(' ');
            }


            // The noun agrees with the last two digits: unit 1 takes the singular, 2 to 4 the
            // genitive singular, and 0, 5 to 9 or any teen the genitive plural; e.g. 21 000 gives
            // "тысяча", 23 000 "тысячи", and 12 000 or 25 000 "тысяч".
            switch (three.range) {
                case BILLIONS:
                    if (three.d != '1' && three.u != '0') {
                        if (three.u > '4') {
                            b.append("миллиардов ");
                        } else if (three.u > '1') {
                            b.append("миллиарда ");
                        } else {
                            b.append("миллиард ");
                        }
                    } else {
                        b.append("миллиардов ");
                    }

                    break;
                case MILLIONS:
                    if (three.d != '1' && three.u != '0') {
                        if (three.u > '4') {
                            b.append("миллионов ");
                        } else if (three.u > '1') {
                            b.append("миллиона ");
                        } else {
                            b.append("миллион ");
                        }
                    } else {
                        b.append("миллионов ");
                    }

                    break;
                case THOUSANDS:
                    if (three.d != '1' && three.u != '0') {
                        if (three.u > '4') {
                            b.append("тысяч ");
                        } else if (three.u > '1') {
                            b.append("тысячи ");
                        } else {
                            b.append("тысяча ");
                        }
                    } else {
                        b.append("тысяч ");
                    }

                    break;
                // The ruble group folds u <= '4' into one test, so 1 gives "рубль", 2 to 4 "рубля"
                // and everything else "рублей", with no trailing space since it ends the text.
                default:
                    if (three.d != '1' && three.u != '0' && three.u <= '4') {
                        if (three.u > '1') {
                            b.append("рубля");
                        } else {
                            b.append("рубль");
                        }
                    } else {
                        b.append("рублей");
                    }
                    break;
            }

        }

        // b is never empty here because the UNITS group is never skipped and always appends a
        // ruble noun; only the first letter is capitalised.
        b.setCharAt(0, Character.toUpperCase(b.charAt(0)));

        return b.toString();
    }

    /**
     * Tag of each group; digits2Text picks the group noun from it, and UNITS gets the ruble noun.
     */
    private enum Ranges {
        UNITS, // единицы 0
        DECADES, // десятки 10
        HUNDREDS, // сотни 100
        THOUSANDS, // тысячи 1000
        MILLIONS, // миллионы 1000000
        BILLIONS // миллиарды 1000000000
    }


    /**
     * Teen word for 11 to 19 from the unit digit, built as a stem plus "надцать", with '3' handled
     * after the switch; digits2Text calls it only with c from '1' to '9'.
     */
    private static String getTeens(char c) {
        String n;
        switch (c) {
            case '1':
                n = "один";
                break;
            case '2':
                n = "две";
                break;
            case '4':
                n = "четыр";
                break;
            case '5':
                n = "пят";
                break;
            case '6':
                n = "шест";
                break;
            case '7':
                n = "сем";
                break;
            case '8':
                n = "восем";
                break;
            case '9':
                n = "девят";
                break;
            default:
                n = "";
                break;
        }
        if (c == '3')
            return "три" + "надцать";
        else
            return n + "надцать";
    }

    /**
     * Tens word for '1' to '9'; '1' is reached only for an exact ten such as 10 or 110.
     */
    private static String getDecades(char c) {
        switch (c) {
            case '1':
                return "десять";
            case '2':
                return "двадцать";
            case '3':
                return "тридцать";
            case '4':
                return "сорок";
            case '5':
                return "пятьдесят";
            case '6':
                return "шестьдесят";
            case '7':
                return "семьдесят";
            case '8':
                return "восемьдесят";
            case '9':
                return "девяносто";
            default:
                return "";
        }
    }

    private static String getHundreds(char c) {
        switch (c) {
            case '1':
                return "сто";
            case '2':
                return "двести";
            case '3':
                return "триста";
            case '4':
                return "четыреста";
            case '5':
                return "пятьсот";
            case '6':
                return "шестьсот";
            case '7':
                return "семьсот";
            case '8':
                return "восемьсот";
            case '9':
                return "девятьсот";
            default:
                return "";
        }
    }


    /**
     * Unit word for '1' to '9', called only with u above '0'; isThS picks the feminine "одна" or
     * "две" that agree with тысяча.
     */
    private static String getUnits(char c, boolean isThS) {

        switch (c) {
            case '1':
                return isThS ? "одна" : "один";
            case '2':
                return isThS ? "две" : "два";
            case '3':
                return "три";
            case '4':
                return "четыре";
            case '5':
                return "пять";
            case '6':
                return "шесть";
            case '7':
                return "семь";
            case '8':
                return "восемь";
            case '9':
                return "девять";
            default:
                return null;
        }
    }
}
