/*
 * Plain record of one quest's text, completion, progress, goal and reward.
 */
package app.game;

public final class QuestEntry {
    public int id;
    public boolean completed;
    public String name;
    public String description;
    public int progress;
    public int goal;
    public int reward;
}
