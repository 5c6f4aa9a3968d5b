/*
 * Sends a finished registration back to the caller: it puts the user id as a string, the password
 * and the alpha-code flag into the result intent with RESULT_OK (-1), removes progress dialog 7
 * and finishes the register screen.
 */
package cn.uc.gamesdk.activity;

import android.content.Intent;
import android.view.View;

final class RegisterDoneListener
  implements View.OnClickListener
{
  RegisterDoneListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent();
    intent.putExtra("cn.uc.gamesdk.registeruser", String.valueOf(this.activity.userId));
    intent.putExtra("cn.uc.gamesdk.registerpwd", this.activity.password);
    intent.putExtra("cn.uc.gamesdk.registeralphacode", this.activity.alphaCode);
    this.activity.setResult(-1, intent);
    this.activity.removeDialog(7);
    this.activity.finish();
  }
  
  final RegisterActivity activity;
}
