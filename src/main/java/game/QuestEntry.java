/*
 * Holds one quest; QuestListScreen shows target out of requiredLevel as its progress.
 */
package game;

public final class QuestEntry {
    public int id;
    public String title;
    public String description;
    public int requiredLevel;
    public int target;
    public int progress;
    public boolean completed;
}
