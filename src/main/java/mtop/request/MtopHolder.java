/*
 * Wraps one Mtop instance, fixed at creation through the static factory, and hands it back
 * unchanged.
 */
package mtop.request;

import mtopsdk.mtop.intf.Mtop;

public class MtopHolder {

    private Mtop mtop;

    private MtopHolder(Mtop mtop){
        this.mtop = mtop;
    }

    public static MtopHolder of(Mtop mtop){
        return new MtopHolder(mtop);
    }

    public Mtop getMtop(){
        return this.mtop;
    }
}
