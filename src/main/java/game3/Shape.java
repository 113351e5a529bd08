/*
 * Empty abstract base type with no fields or methods.
 */
package game3;

public abstract class Shape {

}
