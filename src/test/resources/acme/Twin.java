/*
 * Empty public acme.Twin; another declaration of acme.Twin is package-private with a field.
 */
package acme;

public class Twin { }
