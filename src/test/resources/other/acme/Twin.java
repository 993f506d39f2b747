/*
 * Package-private acme.Twin with one int field, same qualified name as the empty public Twin.
 */
package acme;

class Twin { int extra; }
