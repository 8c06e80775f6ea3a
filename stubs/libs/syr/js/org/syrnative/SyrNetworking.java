// Stand-in for SyrNative's SyrNetworking (syr.js.org.syrnative, not served by any registry): a UI/bridge module
// that the Syr JS runtime drives; PYPLCheckout only constructs it, and no Syr runtime exists here.
package syr.js.org.syrnative;

public class SyrNetworking {
}
