package game2;

public abstract class Shape {

}
