/*
 * Holds the server base URLs as enum constants.
 */
package kr.or.brivato;

public enum URLs {
    API_MAIN("http://fo-app.example:22080/"),
    /**
     * Reuses API_MAIN's value, which already exists because enum constants are created in
     * declaration order.
     */
    BASE_MAIN(API_MAIN.getValue());

    private String value;

    URLs(String url) {
        this.value = url;
    }

    public String getValue() {
        return value;
    }
}
