/*
 * Supplies the game's Vietnamese user-interface texts, each through a static method with no
 * parameters that returns a string literal, so screens ask for a text by method instead of holding
 * literals. The class holds no fields, and every method except the two array builders returns a
 * constant, so calls can come in any order and from any screen. Some methods return the same text
 * under different names, and some texts carry a leading or trailing space because they are meant
 * to be joined with a number or a name; the comments below point out which.
 */
package game;

/**
 * The UI texts, one static method for each (callers also named this class Texts). Menu entries and
 * screen titles are in capitals, as the texts the files still hold ("BẢN THÂN", "SỰ KIỆN").
 */
public class Strings {

   /**
    * Runs once, when the class is first initialised and before any of its methods returns:
    * regClass with 55 runs first, then cinitclone.
    */
   static
   {
      Static.regClass(55);
      // cinitclone has an empty body, so this call adds nothing; the regClass call is the block's
      // only effect.
      cinitclone();
   }

   /** The texts are constants; there are no statics to set. */
   public static void cinitclone()
   {
   }

   /**
    * Capitalised entries such as "TÀI KHOẢN" (account) are menu or title texts; mixed-case ones
    * such as "Thao tác" (action) are softkey or body texts.
    */
   public static String accountLabel() { return "TÀI KHOẢN"; }
   public static String actionLabel() { return "Thao tác"; }
   public static String addByNameText() { return "Thêm theo tên"; }
   public static String altLabel() { return "Mở"; }
   public static String attackLabel() { return "Tấn công"; }
   /**
    * back() and backLabel() both return "Trở về" (go back) but are separate literals, so editing
    * one does not change the other.
    */
   public static String back() { return "Trở về"; }
   public static String backLabel() { return "Trở về"; }
   /**
    * The trailing space lets a caller append the balance and a unit, e.g. balancePrompt() + 500 +
    * goldUnit() reads "Mua súng này? Bạn đang có 500 xu".
    */
   public static String balancePrompt() { return "Mua súng này? Bạn đang có "; }
   /**
    * banLabel and requestLabel both return "Kết bạn" (add friend); bannedPrefix ("Đang kết bạn
    * với", adding friend with) has no trailing space, so a name joined straight after it needs one
    * added.
    */
   public static String banLabel() { return "Kết bạn"; }
   public static String bannedPrefix() { return "Đang kết bạn với"; }
   public static String betLabel() { return "Tiền cược"; }
   public static String betPrompt() { return "Nhập tiền cược"; }
   public static String bidPrompt() { return "Nhập số tiền đặt"; }
   public static String boardLabel() { return "Bàn"; }
   public static String boardListLabel() { return "DANH SÁCH BÀN"; }
   public static String boardsHeader() { return "Bàn chơi"; }
   public static String bulletLabel() { return "Đạn"; }
   public static String buyCashText() { return "Mua bằng lượng"; }
   public static String buyGoldText() { return "Mua bằng xu"; }
   public static String buyGunLabel() { return "Mua súng"; }
   public static String buyLabel() { return "Mua"; }
   public static String buyingText() { return "Đang mua..."; }
   /**
    * The single character "#" is the same marker PacketHandler's notes give for a material
    * description that has formulas.
    */
   public static String bypassPrefix() { return "#"; }
   /**
    * cancelDialogText, okLabel and processing all return "Đang xử lý..." (processing).
    */
   public static String cancelDialogText() { return "Đang xử lý..."; }
   public static String cannotConnect() { return "Không thể kết nối"; }
   public static String cannotKickReadyMessage() { return "Không thể đuổi người chơi đã sẵn sàng"; }
   public static String cannotLeaveMessage() { return "Hãy bỏ sẵn sàng trước khi rời phòng"; }
   /**
    * cashUnit and unitGem start with a space (" lượng"), while gemUnit and unitLabel return
    * "lượng" without one; pick by whether the number before it already ends with a space.
    */
   public static String cashUnit() { return " lượng"; }
   public static String changePasswordLabel() { return "ĐỔI MẬT KHẨU"; }
   public static String changeSeatLabel() { return "Đổi chỗ"; }
   public static String characterLabel() { return "NHÂN VẬT"; }
   public static String choosingGunText() { return "Đang chọn súng..."; }
   public static String claimLabel() { return "Nhận"; }
   public static String claimSentMessage() { return "Đã gửi yêu cầu nhận thưởng"; }
   public static String clanLabel() { return "BANG HỘI"; }
   public static String clanPrompt() { return "Nhập tên bang hội"; }
   public static String closeLabel() { return "Đóng"; }
   /**
    * coinsLabel returns "xu" with no space, unlike currencySuffix, getCurrencySuffix, goldSuffix,
    * goldUnit and unitCoin, which all return " xu".
    */
   public static String coinsLabel() { return "xu"; }
   public static String confirm() { return "Xác nhận"; }
   public static String confirmLabel() { return "Xác nhận"; }
   public static String confirmPassword() { return "Nhập lại mật khẩu"; }
   public static String confirmPasswordPrompt() { return "Nhập lại mật khẩu mới"; }
   public static String confirmSpecialItem() { return "Bạn có chắc muốn mua vật phẩm này?"; }
   public static String confirmText() { return "Bạn có chắc không?"; }
   public static String connecting() { return "Đang kết nối..."; }
   public static String countLabel() { return "Số lượng"; }
   public static String craftLabel() { return "Chế tạo"; }
   public static String currencySuffix() { return " xu"; }
   public static String customRoomLabel() { return "TỰ CHỌN"; }
   public static String daysLeftLabel() { return "Số ngày còn lại:"; }
   /**
    * The consolation text, "better luck next time", ends with its own full stop.
    */
   public static String defaultText() { return "Chúc bạn may mắn lần sau."; }
   public static String deleteAllLabel() { return "Xóa hết"; }
   public static String deleteLabel() { return "Xóa"; }
   public static String depositPrompt() { return "Nhập số tiền góp"; }
   public static String detailsLabel() { return "Chi tiết"; }
   public static String disconnected() { return "Mất kết nối"; }
   public static String dropLabel() { return "Góp xu"; }
   public static String durabilityLabel() { return "Độ bền"; }
   public static String editUsername() { return "Sửa tên đăng nhập"; }
   public static String emptyConfirmPasswordText() { return "Chưa nhập lại mật khẩu"; }
   /**
    * The three emptyListHint texts are one sentence split over three lines, read top, middle,
    * bottom: "Danh sách trống." / "Chọn Menu" / "để thêm bạn." (list empty, choose Menu to add
    * friends).
    */
   public static String emptyListHintBottom() { return "để thêm bạn."; }
   public static String emptyListHintMiddle() { return "Chọn Menu"; }
   public static String emptyListHintTop() { return "Danh sách trống."; }
   /**
    * Like the hint above, emptyListLine1 to 3 are one message split into three lines: no messages
    * yet, new messages will appear here.
    */
   public static String emptyListLine1() { return "Chưa có tin nhắn."; }
   public static String emptyListLine2() { return "Tin nhắn mới"; }
   public static String emptyListLine3() { return "sẽ hiện ở đây."; }
   public static String emptyMessage() { return "Không có gì"; }
   public static String emptyNewPasswordText() { return "Chưa nhập mật khẩu mới"; }
   public static String emptyOldPasswordText() { return "Chưa nhập mật khẩu cũ"; }
   public static String emptySlotMessage() { return "Ô này trống"; }
   public static String emptyText() { return "Trống"; }
   public static String enterNamePrompt() { return "Nhập tên"; }
   public static String enterPassword() { return "Nhập mật khẩu"; }
   public static String enterUsername() { return "Nhập tên đăng nhập"; }
   public static String equipLabel() { return "Trang bị"; }
   public static String equipmentLabel() { return "TRANG BỊ"; }
   public static String equipShopTitle() { return "CỬA HÀNG TRANG BỊ"; }
   public static String exit() { return "Thoát"; }
   public static String exitLabel() { return "Thoát"; }
   public static String exitPrompt() { return "Bạn có muốn thoát?"; }
   public static String expiryLabel() { return "Hạn dùng"; }
   public static String fightLabel() { return "CHIẾN ĐẤU"; }
   /**
    * flagsSuffix returns "ngày" (days) with no leading space, while unitDays returns " ngày" with
    * one.
    */
   public static String flagsSuffix() { return "ngày"; }
   public static String formulaTitle() { return "CÔNG THỨC"; }
   public static String freeRoomLabel() { return "PHÒNG TRỐNG"; }
   public static String gainPrefix() { return "Bạn nhận được "; }
   public static String gemUnit() { return "lượng"; }
   public static String getBackLabel() { return "Làm mới"; }
   public static String roomLabel() { return "PHÒNG"; }
   public static String getConfirmLabel() { return "Đồng ý"; }
   public static String getCurrencySuffix() { return " xu"; }
   /**
    * getExitMessage returns the loading-friends text "Đang tải bạn bè...", not an exit text.
    */
   public static String getExitMessage() { return "Đang tải bạn bè..."; }
   public static String getItemPrefix() { return "Phòng"; }
   public static String getLeftKeyLabel() { return "Hủy"; }
   public static String boardPasswordPrompt() { return "Nhập mật khẩu bàn"; }
   public static String getRightLabel() { return "Hủy"; }
   /**
    * With a number in front this reads as a gold goal, e.g. 2000 + goalSuffix() gives "2000 xu
    * (mục tiêu)".
    */
   public static String goalSuffix() { return " xu (mục tiêu)"; }
   /**
    * Spaces on both sides let it sit between two numbers: 150 + goldSeparator() + 300 reads "150
    * xu 300".
    */
   public static String goldSeparator() { return " xu "; }
   public static String goldSuffix() { return " xu"; }
   public static String goldUnit() { return " xu"; }
   public static String graphicsQuality() { return "Chất lượng đồ họa"; }
   /**
    * The whole guide is one line with no breaks; any wrapping is up to whatever draws it.
    */
   public static String guideText() { return "Đến lượt mình, hãy di chuyển, chỉnh góc và lực bắn rồi bắn vào đối thủ. Đội còn người sống cuối cùng sẽ thắng."; }
   public static String gunLabel() { return "Chọn súng"; }
   public static String headerText() { return "HÀNH TRANG"; }
   /**
    * help returns "Xóa dữ liệu" (delete data), not a help text; helpLabel is the guide title
    * "HƯỚNG DẪN".
    */
   public static String help() { return "Xóa dữ liệu"; }
   public static String helpLabel() { return "HƯỚNG DẪN"; }
   public static String helpText() { return "Chọn một mục rồi bấm phím giữa."; }
   public static String hostLabel() { return "Chủ phòng"; }
   public static String indexLabel() { return "Thứ tự"; }
   public static String infoMessage() { return "Thông tin"; }
   public static String inputPrompt() { return "Trả lời "; }
   public static String inventoryLabel() { return "HÀNH TRANG"; }
   public static String invitedText() { return "mời bạn vào bàn chơi"; }
   public static String inviteLabel() { return "Mời"; }
   public static String inviteSentText() { return "Đã gửi lời mời"; }
   /**
    * Joined as itemLimitPrefix() + 5 + itemLimitSuffix(), these read "Chỉ được mang tối đa 5 vật
    * phẩm này" (you may carry at most 5 of this item); the spaces at the joins are already in the
    * literals.
    */
   public static String itemLimitPrefix() { return "Chỉ được mang tối đa "; }
   public static String itemLimitSuffix() { return " vật phẩm này"; }
   public static String itemMenuTitle() { return "TIN NHẮN"; }
   public static String itemUnit() { return "cái"; }
   public static String itemsLabel() { return "VẬT PHẨM"; }
   public static String itemsTitle() { return "VẬT PHẨM"; }
   public static String labelBalance() { return "Số dư"; }
   public static String labelBuyCoin() { return "Mua bằng xu"; }
   public static String labelBuyGem() { return "Mua bằng lượng"; }
   public static String labelExit() { return "Thoát"; }
   public static String labelPrice() { return "Giá"; }
   public static String labelSpin() { return "Mức cược"; }
   /**
    * leaveLabel returns the room-list title "DANH SÁCH PHÒNG".
    */
   public static String leaveLabel() { return "DANH SÁCH PHÒNG"; }
   public static String leftLabel() { return "Bạn bè"; }
   /**
    * levelLabel returns "Giá" (price), the same text as labelPrice and priceLabel.
    */
   public static String levelLabel() { return "Giá"; }
   /**
    * Joined with a level as levelPrefix() + 10 + levelSuffix(), these read "Cần đạt cấp 10 để
    * dùng" (reach level 10 to use).
    */
   public static String levelPrefix() { return "Cần đạt cấp "; }
   public static String levelSuffix() { return " để dùng"; }
   public static String levelTitle() { return "VẬT PHẨM"; }
   public static String listHeader() { return "Người chơi"; }
   public static String listLabel() { return "Hành trang"; }
   /** Indexed by ItemListScreen2.mode (1 to 4; 5 has its own title). */
   public static String[] listTitles() { return new String[]{"", "DANH SÁCH", "BẠN BÈ", "MỜI CHƠI", "DANH SÁCH", "THÀNH VIÊN"}; }
   /**
    * loadLabel returns the gift-box title "HỘP QUÀ".
    */
   public static String loadLabel() { return "HỘP QUÀ"; }
   /** Item names, indexed by Item.id (0 to 38). */
   public static String[] loadNames() { String[] names = new String[39]; for (int i = 0; i < names.length; i++) names[i] = "Vật phẩm " + (i + 1); return names; }
   public static String loading() { return "Đang tải"; }
   public static String loadingText() { return "Đang tải..."; }
   public static String loggingIn() { return "Đang đăng nhập..."; }
   public static String login() { return "Đăng nhập"; }
   public static String lossesSuffix() { return "thua"; }
   public static String lowMoneyWarning() { return "Bạn không đủ tiền"; }
   /**
    * maxBetMessage ends with ": " so the limit can follow directly, e.g. "Tiền cược tối đa: 1000".
    */
   public static String maxBetMessage() { return "Tiền cược tối đa: "; }
   public static String maxOwnedText() { return "Đã đạt số lượng tối đa"; }
   /**
    * maxUnit and minUnit start with a space so they can follow a number: 50 + minUnit() gives "50
    * tối thiểu".
    */
   public static String maxUnit() { return " tối đa"; }
   public static String memberListTitle() { return "THÀNH VIÊN"; }
   public static String menuText() { return "Menu"; }
   public static String messagePrompt() { return "Nhắn tin cho "; }
   public static String messageSentText() { return "Đã gửi tin nhắn"; }
   public static String minUnit() { return " tối thiểu"; }
   /**
    * muteLabel returns "Chọn bản đồ" (choose map).
    */
   public static String muteLabel() { return "Chọn bản đồ"; }
   public static String nameColumnLabel() { return "Tên"; }
   public static String nameLabel() { return "Tên"; }
   public static String nameTooShortText() { return "Tên quá ngắn"; }
   public static String newPasswordPrompt() { return "Mật khẩu mới"; }
   public static String nextPageText() { return "Trang sau"; }
   public static String noItemMessage() { return "Bạn không có vật phẩm này"; }
   public static String noLabel() { return "Không"; }
   public static String noResults() { return "Không tìm thấy"; }
   public static String noSound() { return "Không âm thanh"; }
   public static String notEnoughMoney() { return "Không đủ tiền"; }
   public static String notEnoughMoneyMessage() { return "Bạn không đủ tiền"; }
   public static String notEnoughMoneyText() { return "Không đủ tiền"; }
   /**
    * okLabel returns the in-progress text, not an OK or yes text; yesLabel and getConfirmLabel
    * hold those.
    */
   public static String okLabel() { return "Đang xử lý..."; }
   public static String oldPasswordPrompt() { return "Mật khẩu cũ"; }
   public static String openLinkPrompt() { return "Mở liên kết?"; }
   public static String optionsLabel() { return "TÙY CHỌN"; }
   public static String ownedLabel() { return "Đang có"; }
   public static String pageLabel() { return "Trang"; }
   public static String password() { return "Mật khẩu"; }
   public static String passwordChangedMessage() { return "Đã đổi mật khẩu"; }
   public static String passwordLabel() { return "Mật khẩu"; }
   public static String passwordMismatch() { return "Mật khẩu không khớp"; }
   public static String passwordMismatchText() { return "Mật khẩu nhập lại không khớp"; }
   public static String payWithGems() { return "Trả bằng lượng"; }
   public static String payWithGold() { return "Trả bằng xu"; }
   public static String pickLabel() { return "Chọn"; }
   public static String playLabel() { return "CHƠI"; }
   /**
    * Neither playerFoundPrefix nor playerFoundSuffix has a space at its joining end, so a name
    * concatenated directly between them runs into both words unless spaces are added.
    */
   public static String playerFoundPrefix() { return "Đã tìm thấy"; }
   public static String playerFoundSuffix() { return "- đang gửi yêu cầu"; }
   public static String playerListLabel() { return "Xem thông tin"; }
   public static String pleaseWait() { return "Vui lòng chờ..."; }
   public static String pleaseWaitText() { return "Vui lòng chờ..."; }
   public static String priceLabel() { return "Giá"; }
   /**
    * The trailing space lets a price follow, e.g. pricePrefix() + 200 + unitCoin() reads "Mua với
    * giá 200 xu".
    */
   public static String pricePrefix() { return "Mua với giá "; }
   public static String primaryAction() { return "Mua bằng xu"; }
   public static String processing() { return "Đang xử lý..."; }
   public static String quantityTitle() { return "SỐ LƯỢNG"; }
   public static String quickPlayLabel() { return "CHƠI NHANH"; }
   public static String randomRoomLabel() { return "NGẪU NHIÊN"; }
   public static String rangeLabel() { return "Phạm vi"; }
   public static String rankingLabel() { return "XẾP HẠNG"; }
   public static String readyLabel() { return "Sẵn sàng"; }
   public static String readyWaitMessage() { return "Đang chờ..."; }
   public static String refresh() { return "Làm mới"; }
   /**
    * refreshLabel returns the friends title "BẠN BÈ", while refresh and getBackLabel return "Làm
    * mới" (refresh).
    */
   public static String refreshLabel() { return "BẠN BÈ"; }
   public static String register() { return "Đăng ký"; }
   public static String registerEnterPassword() { return "Nhập mật khẩu đăng ký"; }
   public static String registerEnterUsername() { return "Nhập tên đăng ký"; }
   public static String reloadLabel() { return "Nạp đạn"; }
   public static String remember() { return "Ghi nhớ"; }
   public static String removeText() { return "Xóa"; }
   public static String removingText() { return "Đang xóa..."; }
   public static String renewingText() { return "Đang gia hạn..."; }
   public static String replyLabel() { return "Trả lời"; }
   public static String requestLabel() { return "Kết bạn"; }
   public static String requestSentText() { return "Đã gửi yêu cầu"; }
   /**
    * rewardLabel returns "VÒNG QUAY" (the wheel), the title used for the reward row.
    */
   public static String rewardLabel() { return "VÒNG QUAY"; }
   public static String rightLabel() { return "Tin nhắn"; }
   /**
    * roomModeLabel returns the leaderboard title "BẢNG XẾP HẠNG".
    */
   public static String roomModeLabel() { return "BẢNG XẾP HẠNG"; }
   public static String roomNameChangedMessage() { return "Đã đổi tên phòng"; }
   public static String roomNameLabel() { return "Tên phòng"; }
   public static String roundLabel() { return "Phòng"; }
   public static String savingText() { return "Đang lưu..."; }
   public static String screenTitle() { return "TRANG BỊ"; }
   public static String secondaryAction() { return "Mua bằng lượng"; }
   public static String select() { return "Chọn"; }
   /**
    * selectDone, selectDenied and selectFailed are success, refused and failed texts; typeDone and
    * typeFailed repeat the success and failed ones.
    */
   public static String selectDenied() { return "Bị từ chối"; }
   public static String selectDone() { return "Thành công"; }
   public static String selectFailed() { return "Thất bại"; }
   public static String selectLabel() { return "Chọn"; }
   public static String sellLabel() { return "Đặt giá"; }
   public static String sendMessageText() { return "Nhắn tin"; }
   public static String sendingRequestText() { return "Đang gửi yêu cầu..."; }
   public static String sentMessage() { return "Đã gửi"; }
   public static String settingsLabel() { return "Cài đặt"; }
   public static String shopLabel() { return "CỬA HÀNG"; }
   public static String shopTitle() { return "CỬA HÀNG"; }
   public static String skip() { return "Bỏ qua"; }
   public static String smsFailed() { return "Gửi tin nhắn thất bại"; }
   public static String smsNotAllowed() { return "Không thể gửi tin nhắn"; }
   public static String smsSent() { return "Đã gửi tin nhắn"; }
   /**
    * soundLabel returns "NHIỆM VỤ" (quests); the sound texts are noSound and soundVolume.
    */
   public static String soundLabel() { return "NHIỆM VỤ"; }
   public static String soundVolume() { return "Âm lượng"; }
   public static String startLabel() { return "Vật phẩm"; }
   public static String startingMessage() { return "Đang bắt đầu..."; }
   /**
    * Shown in brackets, "(theo phần trăm)" marks stat values given as percentages.
    */
   public static String statModeLabel() { return "(theo phần trăm)"; }
   /**
    * statName0 to statName4 name five stats in order: health, attack, defence, luck, teamwork.
    */
   public static String statName0() { return "Sinh lực"; }
   public static String statName1() { return "Tấn công"; }
   public static String statName2() { return "Phòng thủ"; }
   public static String statName3() { return "May mắn"; }
   public static String statName4() { return "Đồng đội"; }
   public static String stockLabel() { return "Kho"; }
   public static String support() { return "Hỗ trợ"; }
   /**
    * swapLabel returns "Bắt đầu" (start).
    */
   public static String swapLabel() { return "Bắt đầu"; }
   public static String teamSizeLabel() { return "Số người"; }
   public static String timeLeftLabel() { return "Thời gian còn"; }
   public static String title() { return "HÀNH TRANG"; }
   public static String trainingLabel() { return "LUYỆN TẬP"; }
   public static String typeDone() { return "Thành công"; }
   public static String typeFailed() { return "Thất bại"; }
   public static String unavailableText() { return "Không bán"; }
   /**
    * unequipLabel returns "Trang sau" (next page), the same text as nextPageText.
    */
   public static String unequipLabel() { return "Trang sau"; }
   public static String unitCoin() { return " xu"; }
   public static String unitDays() { return " ngày"; }
   public static String unitGem() { return " lượng"; }
   public static String unitLabel() { return "lượng"; }
   /**
    * unmuteLabel returns "Mời chơi" (invite to play).
    */
   public static String unmuteLabel() { return "Mời chơi"; }
   public static String unreadyLabel() { return "Bỏ sẵn sàng"; }
   /**
    * The unsaved-changes question ends with "Lưu lại?" (save?), so its yes answer means save.
    */
   public static String unsavedPrompt() { return "Chưa lưu thay đổi. Lưu lại?"; }
   public static String updateLabel() { return "CẬP NHẬT"; }
   public static String updatePrompt() { return "Có bản mới. Cập nhật?"; }
   public static String useLabel() { return "Dùng"; }
   public static String username() { return "Tên đăng nhập"; }
   public static String valuesLabel() { return "TIN NHẮN"; }
   public static String waitBeforeMessageText() { return "Vui lòng chờ trước khi gửi tiếp"; }
   public static String waitMessage() { return "Vui lòng chờ..."; }
   public static String waitingMessage() { return "Đang chờ..."; }
   /**
    * winsSuffix starts with a space (" thắng") while lossesSuffix does not ("thua"), so joining a
    * number to lossesSuffix needs a space added.
    */
   public static String winsSuffix() { return " thắng"; }
   public static String yesLabel() { return "Có"; }
}
