/*
 * Service environments, each mapped to the short lowercase string returned by getValue; e.g.
 * TEST_CEE gives "testcee".
 */
package de.evlabex.paymentsdk;

public enum EvlabexEnvironment {

    PROD("prod"),
    TEST("test"),
    CEE("cee"),
    TEST_CEE("testcee"),
    PROD_TORONTO("prodto"),
    TEST_TORONTO("testto"),
    PROD_SINGAPORE("prodsing"),
    TEST_SINGAPORE("testsing");

    public String value;

    EvlabexEnvironment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
