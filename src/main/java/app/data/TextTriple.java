/*
 * Mutable holder for three strings, with a getter and setter for each. third starts as "", but the
 * constructor always overwrites it with its argument, so it can still end up null.
 */
package app.data;

public class TextTriple {
    private String third = "";
    private String first;
    private String second;

    public TextTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setFirstAndSecond(String first, String second, String third) {
        this.first = first;
        this.second = second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

}
