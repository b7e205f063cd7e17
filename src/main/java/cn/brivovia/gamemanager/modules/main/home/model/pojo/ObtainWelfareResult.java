/*
 * Holds the result of a welfare claim: an id, an untyped payload, a success flag and the library's
 * response state. Fields are public and also have getters and setters, so both paths read and
 * write the same values.
 */
package cn.brivovia.gamemanager.modules.main.home.model.pojo;

import com.r2.diablo.base.data.mtop.ResponseState;

public class ObtainWelfareResult {

    public String id;
    public Object data;
    public boolean ngSuccess;
    public ResponseState state;

    public Object getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public ResponseState getState() {
        return state;
    }

    public boolean isNgSuccess() {
        return ngSuccess;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNgSuccess(boolean ngSuccess) {
        this.ngSuccess = ngSuccess;
    }

    public void setState(ResponseState state) {
        this.state = state;
    }
}
