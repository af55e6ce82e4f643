/*
 * Covers certification and browsing merchants, working against a signed-in account or the plain
 * tabs screen. The certification test checks the form's checks in order, has one request refused
 * and one accepted, waits for the saved merchant status to change, and then finds the tabs routing
 * to the certification record instead of the form. The browsing test waits for the merchant list
 * to load from the server, opens the second merchant's menu through the row's click, and checks
 * names and prices in the rows. Rows are read through their TextViews, here and through
 * MineJobsTest.text.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteren.easybreakfast.activity.CertificationActivity;
import com.ralteren.easybreakfast.activity.CertificationFinishedActivity;
import com.ralteren.easybreakfast.activity.Fragment1_ItemActivity;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import org.junit.Test;

/** Certification and browsing merchants and a merchant's menu. */
public class MerchantJobsTest extends JobTest {

    /**
     * Reads the text of a TextView inside a list row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void certifyThenSeeTheRecordAndBecomeAMerchant() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        Fragment_Acitvity tabs = WalletJobsTest.tabsOf(phone);
        click(tabs, R.id.layout_certification);
        Intent form = nextStarted(tabs);
        assertEquals(CertificationActivity.class.getName(), form.getComponent().getClassName());
        CertificationActivity certification = open(CertificationActivity.class, form);
        assertEquals("商户手机号：" + phone, MineJobsTest.text(certification, R.id.tv_phone));
        // The form checks come in order: the agreement checkbox, then the name, then the ID
        // number.
        click(certification, R.id.btn_sure);
        awaitToast("请同意并选择用户协议以及保险协议");
        ((CheckBox) certification.findViewById(R.id.checkBox_commercial)).setChecked(true);
        click(certification, R.id.btn_sure);
        awaitToast("请输入您的姓名");
        type(certification, R.id.et_name, "张三");
        click(certification, R.id.btn_sure);
        awaitToast("请输入您的身份证号");
        type(certification, R.id.et_idcard, "110101199001011234");
        type(certification, R.id.et_email, "zhangsan@example.com");
        // A phone that newPhone cannot produce (its numbers start with "13") is saved for a
        // moment, so the server refuses the request and the screen stays open; this also shows the
        // request takes the saved phone and not the one on screen.
        SharedPrefereces.savePhone(context(), "10000000000");
        click(certification, R.id.btn_sure);
        awaitToast("认证失败");
        assertFalse(certification.isFinishing());
        SharedPrefereces.savePhone(context(), phone);
        click(certification, R.id.btn_sure);
        awaitToast("认证成功");
        assertTrue(certification.isFinishing());
        // The merchant status is saved after the reply arrives, so it is awaited rather than read
        // at once.
        await(() -> SharedPrefereces.getMerchantStatus(context()) == 1);

        // The tabs may still open the form until they learn the new status, so the row is clicked
        // again on each round until the certification record is started; each nextStarted inside
        // waits up to 10 s by itself.
        Intent record = await(() -> {
            click(tabs, R.id.layout_certification);
            Intent next = nextStarted(tabs);
            return next.getComponent().getClassName().equals(CertificationFinishedActivity.class.getName()) ? next : null;
        });
        CertificationFinishedActivity finished = open(CertificationFinishedActivity.class, record);
        assertEquals("姓名：张三", MineJobsTest.text(finished, R.id.tv_name));
        assertEquals("邮箱：zhangsan@example.com", MineJobsTest.text(finished, R.id.tv_email));
        click(finished, R.id.layout_left);
        // The back button of both the record screen and the form finishes with result code 100.
        assertEquals(100, shadowOf(finished).getResultCode());
        CertificationActivity again = open(CertificationActivity.class, null);
        click(again, R.id.layout_left);
        assertEquals(100, shadowOf(again).getResultCode());
    }

    @Test
    public void browseMerchantsAndAMenu() {
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        // The merchant list is the first child of fragment1_framelayout; the wait needs the three
        // merchants from the server and at least two laid-out rows before the second row can be
        // read.
        RecyclerView merchants = (RecyclerView) ((FrameLayout) tabs.findViewById(R.id.fragment1_framelayout)).getChildAt(0);
        await(() -> merchants.getAdapter() != null && merchants.getAdapter().getItemCount() == 3 && merchants.getChildCount() > 1);
        View second = merchants.getChildAt(1);
        assertEquals("阿婆豆浆油条", text(second, R.id.fragment1_listitem_textview));
        assertEquals("地址：人民路88号", text(second, R.id.fragment1_listitem_textview3));
        second.performClick();
        Intent menuIntent = nextStarted(tabs);
        // The second row is expected to carry merchantId "2" into the menu screen.
        assertEquals("2", menuIntent.getStringExtra("merchantId"));
        Fragment1_ItemActivity menu = open(Fragment1_ItemActivity.class, menuIntent);
        assertEquals("阿婆豆浆油条", MineJobsTest.text(menu, R.id.text_itemactivity_header));
        RecyclerView goods = (RecyclerView) ((LinearLayout) menu.findViewById(R.id.linearlayout_item_secondfragment1)).getChildAt(0);
        // Goods load from the server as well, so the wait needs three items and two laid-out rows
        // before reading them.
        await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3 && goods.getChildCount() > 1);
        assertEquals("豆浆", text(goods.getChildAt(0), R.id.fragment1_listitem_detail_textview));
        // Prices show with a ￥ prefix and two decimals.
        assertEquals("￥1.50", text(goods.getChildAt(1), R.id.fragment1_listitem_detail_textview3));
        click(menu, R.id.layout_left11);
        assertTrue(menu.isFinishing());
    }
}
