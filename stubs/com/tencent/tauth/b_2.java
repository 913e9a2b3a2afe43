// Sign-in stand-in for the QQ SDK's UI listener: a(result) completed, a(error) failed, a() cancelled.
package com.tencent.tauth;

public interface b_2 {
    void a(Object result);

    void a(d_2 error);

    void a();
}
