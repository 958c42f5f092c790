/*
 * Holds one character's data, used both by the local account and by each room roster entry. It has
 * per-kind tables of attack and defense values, five-slot arrays for health and stat counters, and
 * tier data shared across instances. buildAppearance and buildAltAppearance turn the table row for
 * the current kind into Avatar objects. The reset methods clear the counters to different depths
 * between rounds or matches, and updateTier maps the score to a tier index.
 */
package game;

import javax.microedition.lcdui.Image;

/**
 * Character stats used by lobby, combat and board screens.
 */
public final class GameState {
	public String name;
	public String label;
    /**
     * Player id; -1 until assigned.
     */
    public int id;
	public byte kind;
	public int armor;
	public int gold;
	public int level;
	public int sessionId;
	public int range;
	public int speed;
	public int score;
	public int gems;
	public short mana;
	public short cooldown;
	public short[][] attackTable;
	public short[][] defenseTable;
	public short[] health;
	public short[] maxHealth;
	public byte[] statTrend;
	public byte[] bonusTrend;
	public int bonusDiff[];
	public int attackTotals[];
	public int statDiff[];
	public byte tier;
	public byte tierIndex;
	public boolean ready;
	public boolean boss;
	public int hitPoints;
	public String iconPath;
	public String description;
	public Image portrait;
	public static String[] tierNames;
	public static int[] tierThresholds;
	public static int vipItemId;
    public Avatar loadout;
	public Avatar defensePath;
	/** Own clan id; ItemListScreen's count; friend-list row texts, points, score change and item ids. */
	public int clanId;
	public int coins;
	public String status;
	public String subDescription;
	public int points;
	public int scoreChange;
	/** Account wins and losses, and unread notices (BattleMenu). */
	public int wins;
	public int losses;
	public int unreadCount;

    public GameState() {
 		this.id = -1;
		// Ten rows per table, one for each kind, and five values per row. This means kind must be
		// between 0 and 9 before either build method is called.
		this.attackTable = new short[10][5];
        this.defenseTable = new short[10][5];
        this.health = new short[5];
        this.statTrend = new byte[5];
        this.bonusTrend = new byte[5];
		this.attackTotals = new int[5];
        this.statDiff = new int[5];
		this.maxHealth = new short[5];
		this.bonusDiff = new int[5];
	}

	public final void restoreDefaults() {
		// Walks the length of maxHealth (5), so health, attackTotals and statDiff must be at least
		// that long. Each health value is refilled from its maximum, and the per-slot totals are
		// zeroed.
		int i = 0;
		do {
			if(i >= this.maxHealth.length)
				return;
			this.health[i] = this.maxHealth[i];
			this.attackTotals[i] = 0;
			this.statDiff[i]= 0;
			i++;
		}
		while(true);
	}

	public final void buildAppearance() {
		// Builds five rows of {kind, part index 0 to 4, attackTable value for that part}. For
		// example, kind 3 gives row 2 as {3, 2, attackTable[3][2]}.
		this.loadout = new Avatar(new short[][]{
			new short[] {this.kind, 0, this.attackTable[this.kind][0]},
			new short[] {this.kind, 1, this.attackTable[this.kind][1]},
			new short[] {this.kind, 2, this.attackTable[this.kind][2]},
			new short[] {this.kind, 3, this.attackTable[this.kind][3]},
			new short[] {this.kind, 4, this.attackTable[this.kind][4]}
		});
	}

	/**
	 * Same layout as buildAppearance, but reading the defense table.
	 */
	public final void buildAltAppearance() {
		this.defensePath = new Avatar(new short[][]{
			new short[] {this.kind, 0, this.defenseTable[this.kind][0]},
			new short[] {this.kind, 1, this.defenseTable[this.kind][1]},
			new short[] {this.kind, 2, this.defenseTable[this.kind][2]},
			new short[] {this.kind, 3, this.defenseTable[this.kind][3]},
			new short[] {this.kind, 4, this.defenseTable[this.kind][4]}
		});
	}

	/**
	 * Zeroes only the running totals and differences; the trend bytes are kept.
	 */
	public final void clearCounters() {
		for(int i = 0; i < 5; i++) {
			this.attackTotals[i] = 0;
			this.statDiff[i] = 0;
		}
	}

	/**
	 * Does the same as clearCounters and also zeroes both trend arrays.
	 */
	public final void clearAll() {
		for(int i = 0; i < 5; i++) {
			this.attackTotals[i] = 0;
			this.statDiff[i] = 0;
			this.statTrend[i] = 0;
			this.bonusTrend[i] = 0;
		}
	}

	public final void updateTier() {
		// Picks the first index whose threshold the score reaches, so the thresholds must be in
		// descending order for the highest tier to win. With {1000, 500, 0} and a score of 600,
		// index 1 is chosen. If no threshold is met, tierIndex keeps its old value.
		for(int i = 0; i < tierThresholds.length; i++)
			if(this.score >= tierThresholds[i]) {
				this.tierIndex = (byte)i;
				break;
			}
	}
	
	/**
	 * Class static init hook.
	 */
	public static void initClass() {

	}
	
	static {
		// Registers the class with Static under its own number before the init hook runs.
		Static.regClass(16);
		initClass();
	}
}
