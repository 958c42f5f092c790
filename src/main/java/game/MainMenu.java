package game;

/**
 * The menu screen GameCanvas.initScreens builds. Nothing shows it or uses a member of it: the menu
 * the player works in is BattleMenu.
 */
public final class MainMenu extends BaseScreen {
}
