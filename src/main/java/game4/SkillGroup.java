package game4;

/** class */
public class SkillGroup {
    public String[] lines;
    public String title;

}
