/*
 * Plain holder for a prompt's title, message and hint text.
 */
package game;

public final class Prompt {
    public String title;
    public String message;
    public String hint;
}
