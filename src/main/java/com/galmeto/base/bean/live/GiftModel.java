/*
 * Describes one gift as strings (id, category id, count, image, name, price, flags and svga), plus
 * a select flag and a vipLevel that setVipLevel derives from the price. equals and hashCode treat
 * two gifts as the same when id, cid and name match, so the type works as a key in hash-based
 * collections. The other fields, including select and price, take no part in equality.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;
import java.util.List;

public class GiftModel implements Serializable {
    /**
     * Compares id, cid and name with String.equals in that order. A null id, cid or name on this
     * side throws NullPointerException once its check is reached, while a null on the other side
     * just yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GiftModel))
            return false;
        GiftModel giftModel = (GiftModel) obj;
        boolean equals = false;
        if (this.id.equals(giftModel.id) && this.cid.equals(giftModel.cid)&&this.name.equals(giftModel.name)) {
            equals = true;
        }
        return equals;
    }

    /**
     * Combines the same three fields as equals using the 31 multiplier and maps null to 0, so
     * gifts that are equal share a hash code.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (cid != null ? cid.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    private boolean select;
    private String is_luck;
    private String multi_click;//多连击  0  1
    private String id;
    private String cid;
    private String count;
    private String img;
    private String name;
    private String charge_assign;
    private String comment;
    private String svga;
    private String price;
    /**
     * -1 means no range has matched; it changes only when setVipLevel finds a range and cid is "1"
     * or "2".
     */
    private int vipLevel=-1;

    public int getVipLevel() {
        return vipLevel;
    }

    // Picks the level from the first price range in the list that contains this gift's price
    public void setVipLevel(List<String> list) {

        // Walks adjacent bounds, which must parse as longs, as must price; each range runs from
        // list[i] exclusive to list[i+1] inclusive. Example with bounds "0","100","500" and price
        // "300": i=0 fails since 300 > 100, i=1 matches, giving 2 for cid "1" or 3 for cid "2".
        // Any other cid stops at the first match without a change. A list of fewer than two
        // entries skips the loop, and a price outside every range leaves vipLevel unchanged.
        for(int i=0; i<list.size()-1;i++){
            if(Long.parseLong(price)>Long.parseLong(list.get(i))&&Long.parseLong(price)<=Long.parseLong(list.get(i+1))){
                if(cid.equals("1")) {
                    vipLevel=i+1;
                } else if(cid.equals("2")) {
                    vipLevel=i+2;
                }
                return;
            }

        }


    }

    public String getCharge_assign() {
        return charge_assign;
    }

    public void setCharge_assign(String charge_assign) {
        this.charge_assign = charge_assign;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIs_luck() {
        return is_luck;
    }

    public void setIs_luck(String is_luck) {
        this.is_luck = is_luck;
    }

    public String getMulti_click() {
        return multi_click;
    }

    public void setMulti_click(String multi_click) {
        this.multi_click = multi_click;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}
