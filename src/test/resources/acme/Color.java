/*
 * Two-constant enum used as the element type of Info's colors member.
 */
package acme;

public enum Color { RED, GREEN }
